// Stand-in for Minecraft's container: numbered item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack stack);

    ItemStack removeItem(int index, int count);
}
