// Stand-in for Minecraft's player: an id, an inventory and the menu that is open.
package net.minecraft.world.entity.player;

import com.mojang.logging.LogUtils;

import java.util.UUID;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

public abstract class Player {
    private final UUID uuid;
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** The stand-in world has no damage, so a player never dies. */
    public boolean isAlive() {
        return true;
    }

    public void drop(ItemStack stack, boolean includeThrowerName) {
        // Minecraft spawns an item entity in the world; this stub only logs the stack.
        LogUtils.getLogger().info("Dropped {} at the player's feet", stack);
    }

    /** Back to the player's own inventory menu, as when a screen closes. */
    public void closeContainer() {
        containerMenu = inventoryMenu;
    }
}
