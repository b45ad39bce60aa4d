/*
 * Decides whether the stack in a menu slot may be taken for transfer, combining the slot's own
 * pickup and placement rules with config switches.
 */
package com.example.beyondstorage.network;

import com.example.beyondstorage.config.BeyondStorageConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

final class SlotTransferPolicy {
    private SlotTransferPolicy() {
    }

    /**
     * Refuses, in order, slots without a container, the player's own inventory when the config
     * excludes it, blocked containers, and empty or unpickable slots. When the config requires it,
     * the slot must also accept its current stack through mayPlace.
     */
    static boolean canTransfer(ServerPlayer player, AbstractContainerMenu container, Slot slot) {
        if (slot == null || slot.container == null) {
            return false;
        }
        if (!BeyondStorageConfig.storePlayerInventory() && slot.container == player.getInventory()) {
            return false;
        }
        if (BeyondStorageConfig.isBlockedContainer(slot.container)) {
            return false;
        }
        if (!slot.hasItem() || !slot.mayPickup(player)) {
            return false;
        }
        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) {
            return false;
        }
        return !BeyondStorageConfig.requireSlotMayPlace() || slot.mayPlace(stack);
    }
}
