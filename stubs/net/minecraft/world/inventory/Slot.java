// Stand-in for Minecraft's menu slot: one index of a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int index;

    public Slot(Container container, int index) {
        this.container = container;
        this.index = index;
    }

    public ItemStack getItem() {
        return container.getItem(index);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public ItemStack remove(int amount) {
        return container.removeItem(index, amount);
    }

    /** Nothing watches slots in the stand-in. */
    public void setChanged() {
    }

    /** Puts up to increment of the stack here if the slot is empty or holds the same item; returns the rest. */
    public ItemStack safeInsert(ItemStack stack, int increment) {
        ItemStack current = getItem();
        if (stack.isEmpty() || !mayPlace(stack) || !(current.isEmpty() || ItemStack.isSameItemSameComponents(current, stack))) {
            return stack;
        }
        // The cap is only the stack's own limit, unlike Minecraft, where the slot's limit also
        // applies.
        int moved = Math.min(Math.min(increment, stack.getCount()), stack.getMaxStackSize() - current.getCount());
        if (current.isEmpty()) {
            container.setItem(index, stack.split(moved));
        } else {
            current.grow(moved);
            stack.shrink(moved);
        }
        return stack;
    }
}
