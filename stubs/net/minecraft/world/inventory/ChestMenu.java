// Stand-in for Minecraft's chest menu: the chest's slots, then the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(int containerId, Inventory inventory, Container chest) {
        super(containerId);
        addSlots(chest);
        // Minecraft adds inventory slots 9 to 35 before the hotbar's 0 to 8; here they go in index
        // order.
        addSlots(inventory);
    }
}
