// Stand-in for the storage mod's item key, at the name the mod looks up: an item with its data, whatever the count.
package com.wintercogs.beyonddimensions.api.storage.key.impl;

import net.minecraft.world.item.ItemStack;

public final class ItemStackKey {
    private final ItemStack stack;

    public ItemStackKey(ItemStack stack) {
        this.stack = stack.copyWithCount(1);
    }

    public ItemStack copyStack() {
        return stack.copy();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStackKey key && ItemStack.isSameItemSameComponents(stack, key.stack);
    }

    @Override
    public int hashCode() {
        return stack.getItem().hashCode();
    }
}
