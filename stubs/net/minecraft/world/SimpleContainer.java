// Stand-in for Minecraft's simple container: a fixed array of stacks, such as a chest's.
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack stack) {
        // Minecraft's version also caps the stack size and marks the container changed.
        items[index] = stack;
    }

    @Override
    public ItemStack removeItem(int index, int count) {
        return items[index].split(count);
    }

    @Override
    public String toString() {
        return Arrays.stream(items).filter(stack -> !stack.isEmpty()).map(ItemStack::toString).toList().toString();
    }
}
