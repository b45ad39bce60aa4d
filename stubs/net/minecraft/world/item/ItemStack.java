// Stand-in for Minecraft's item stack: an item, a count and one data component, a custom name.
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.network.chat.Component;

/**
 * Max stack size is a fixed 64 here, whereas Minecraft takes it from the item, so items that stop
 * at 16 or 1 still stack to 64.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private final String customName;
    private int count;

    public ItemStack(Item item, int count) {
        this(item, count, null);
    }

    public ItemStack(Item item, int count, String customName) {
        this.item = item;
        this.count = count;
        this.customName = customName;
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.item == second.item && Objects.equals(first.customName, second.customName);
    }

    /**
     * An empty stack gives its raw item, null for EMPTY, where Minecraft returns air.
     */
    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public int getMaxStackSize() {
        return 64;
    }

    public Component getHoverName() {
        return Component.literal(customName != null ? customName : item.toString());
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        return isEmpty() ? EMPTY : new ItemStack(item, count, customName);
    }

    /** Takes up to amount off this stack and returns them as a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, count);
        ItemStack part = copyWithCount(taken);
        if (!isEmpty()) {
            shrink(taken);
        }
        return part;
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : count + " " + item + (customName != null ? " \"" + customName + "\"" : "");
    }
}
