// Stand-in for Minecraft's menu of the player's own inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(0);
        // Minecraft's menu also holds crafting, armour and offhand slots, 46 in all.
        addSlots(inventory);
    }
}
