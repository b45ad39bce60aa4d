// Stand-in for Minecraft's player inventory: 36 slots that take stacks in.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public Inventory() {
        // Minecraft's inventory also has four armour slots and an offhand slot.
        super(36);
    }

    /** Fills matching stacks first, then empty slots, shrinking the given stack by what it took. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int index = 0; index < getContainerSize(); index++) {
                if (pass == 1 || !getItem(index).isEmpty()) {
                    new Slot(this, index).safeInsert(stack, stack.getCount());
                }
            }
        }
        return stack.isEmpty();
    }
}
