/*
 * Moves the items of a player's open container menu into a Beyond Dimensions network storage and
 * reports the outcome as an action-bar message. The public entry point first checks the request:
 * the menu must still be open and usable, the cooldown must allow it, the menu must not be blocked
 * and the API must be available. It then resolves the chosen or primary network and walks each
 * slot. A slot's items go through a simulated insert, a removal of only what fits and a real
 * insert, with any leftover returned to the slot or dropped. In smart mode, slots whose item the
 * network does not already hold go to the player's inventory instead, and per-slot results are
 * summed into one summary that picks the message.
 */
package com.example.beyondstorage.network;

import com.example.beyondstorage.config.BeyondStorageConfig;
import com.example.beyondstorage.config.ExistingItemMatchMode;
import com.example.beyondstorage.config.StoreMode;
import com.mojang.logging.LogUtils;

import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

public class StoreLogic {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Resolved once when the class loads; every request checks available() before any other API
     * call.
     */
    private static final BeyondDimensionsApiAccess API = BeyondDimensionsApiAccess.resolve();
    /**
     * Any negative id means the player's primary network, since resolveTargetNetwork treats only
     * ids of zero or more as explicit targets.
     */
    private static final int FOLLOW_PRIMARY_NETWORK = -1;

    public static void transferItemsToNetwork(ServerPlayer player, AbstractContainerMenu container) {
        transferItemsToNetwork(player, container, FOLLOW_PRIMARY_NETWORK, StoreMode.ALL);
    }

    /**
     * A negative id falls back to the primary network, and every eligible slot is stored.
     */
    public static void transferItemsToNetwork(ServerPlayer player, AbstractContainerMenu container, int targetNetworkId) {
        transferItemsToNetwork(player, container, targetNetworkId, StoreMode.ALL);
    }

    public static void transferItemsToNetwork(ServerPlayer player, AbstractContainerMenu container,
                                              int targetNetworkId, StoreMode storeMode) {
        // The player's own inventory screen is ignored with no message at all.
        if (container instanceof InventoryMenu) {
            return;
        }
        // Rejects a request for a menu the player has since closed or can no longer use, since the
        // menu passed in must be the one currently open.
        if (!isValidContainerRequest(player, container)) {
            sendMessage(player, ChatFormatting.GRAY, "message.beyondstorage.screen_expired");
            return;
        }
        // The cooldown is taken before the blocked-menu and API checks, so a request refused by
        // those later checks still starts a new cooldown window.
        if (!StoreRequestGuard.tryAcquire(player)) {
            sendMessage(player, ChatFormatting.GRAY, "message.beyondstorage.cooldown");
            return;
        }
        if (BeyondStorageConfig.isBlockedContainer(container)) {
            sendMessage(player, ChatFormatting.GRAY, "message.beyondstorage.unsupported_menu");
            return;
        }
        if (!API.available()) {
            sendMessage(player, ChatFormatting.RED, "message.beyondstorage.incompatible_api");
            return;
        }

        Object network = resolveTargetNetwork(player, targetNetworkId);
        // resolveTargetNetwork has already told the player why no network was found.
        if (network == null) {
            return;
        }
        Object storage = API.getUnifiedStorage(network);
        if (storage == null) {
            sendMessage(player, ChatFormatting.RED, "message.beyondstorage.incompatible_api");
            return;
        }

        // A null mode is treated as storing everything.
        StoreMode effectiveMode = storeMode == null ? StoreMode.ALL : storeMode;
        TransferSummary summary = transferContainer(player, container, storage, effectiveMode);

        Component networkName = API.getNetworkName(network);
        // Only one main message is chosen, in this priority: items stored in the network, items
        // moved to the backpack, a full network, nothing matching in smart mode, then nothing
        // stored.
        if (summary.movedGroupCount() > 0) {
            // Slot changes are pushed to the client only when something actually moved.
            container.broadcastChanges();
            sendMessage(
                player,
                ChatFormatting.GREEN,
                effectiveMode == StoreMode.SMART_ONLY
                    ? "message.beyondstorage.stored_smart_to_network"
                    : "message.beyondstorage.stored_all_to_network",
                summary.movedItemCount(),
                summary.movedGroupCount(),
                networkName);
        } else if (summary.movedToBackpackCount() > 0) {
            container.broadcastChanges();
            sendMessage(player, ChatFormatting.GREEN, "message.beyondstorage.smart_moved_to_backpack",
                summary.movedToBackpackCount());
        } else if (summary.networkFull()) {
            sendMessage(player, ChatFormatting.YELLOW, "message.beyondstorage.network_full_named", networkName);
        } else if (effectiveMode == StoreMode.SMART_ONLY) {
            sendMessage(player, ChatFormatting.GRAY, "message.beyondstorage.smart_no_existing");
        } else {
            sendMessage(player, ChatFormatting.GRAY, "message.beyondstorage.no_items_named", networkName);
        }
        // The backpack-full warning is sent whichever main message was chosen.
        if (summary.backpackFull()) {
            sendMessage(player, ChatFormatting.YELLOW, "message.beyondstorage.smart_backpack_full");
        }
    }

    /**
     * Each failure path messages the player and returns null, so the caller only has to stop.
     */
    private static Object resolveTargetNetwork(ServerPlayer player, int targetNetworkId) {
        if (targetNetworkId >= 0) {
            if (!API.supportsTargetNetwork()) {
                sendMessage(player, ChatFormatting.RED, "message.beyondstorage.target_unsupported");
                return null;
            }
            Object targetNet = API.getNetFromId(targetNetworkId);
            if (targetNet == null) {
                sendMessage(player, ChatFormatting.RED, "message.beyondstorage.target_not_found", targetNetworkId);
                return null;
            }
            if (!API.playerCanUseNetwork(player, targetNet)) {
                sendMessage(player, ChatFormatting.RED, "message.beyondstorage.target_no_access", targetNetworkId);
                return null;
            }
            return targetNet;
        }

        // A player who has networks but none set as primary gets a specific hint instead of the
        // generic no-network message.
        if (API.hasAnyNet(player) && !API.hasPrimaryNet(player)) {
            sendMessage(player, ChatFormatting.YELLOW, "message.beyondstorage.no_primary_network");
            return null;
        }

        Object network = API.getNetFromPlayer(player);
        if (network == null) {
            sendMessage(player, ChatFormatting.RED, "message.beyondstorage.no_network");
        }
        return network;
    }

    private static boolean isValidContainerRequest(ServerPlayer player, AbstractContainerMenu container) {
        // The identity check ties the request to the exact menu instance the player has open right
        // now.
        return player.isAlive() && player.containerMenu == container && container.stillValid(player);
    }

    private static TransferSummary transferContainer(ServerPlayer player, AbstractContainerMenu container,
                                                     Object storage, StoreMode storeMode) {
        int movedGroupCount = 0;
        int movedItemCount = 0;
        int movedToBackpackCount = 0;
        boolean networkFull = false;
        boolean backpackFull = false;
        // One snapshot of stored item types serves all slots when matching by item type
        Set<Item> storedItems = storeMode == StoreMode.SMART_ONLY
            && BeyondStorageConfig.existingItemMatchMode() != ExistingItemMatchMode.EXACT
                ? API.snapshotStoredItems(storage)
                : null;

        // Slots rejected by SlotTransferPolicy are skipped without counting toward any total.
        for (Slot slot : container.slots) {
            if (!SlotTransferPolicy.canTransfer(player, container, slot)) {
                continue;
            }

            try {
                TransferResult result = transferSlot(player, storage, slot, storeMode, storedItems);
                movedGroupCount += result.movedGroupCount();
                movedItemCount += result.movedItemCount();
                movedToBackpackCount += result.movedToBackpackCount();
                networkFull |= result.networkFull();
                backpackFull |= result.backpackFull();
            } catch (Exception exception) {
                LOGGER.warn("Skipped a container slot while storing items into Beyond Dimensions.", exception);
            }
        }

        // The full flags are true if any single slot reported them.
        return new TransferSummary(movedGroupCount, movedItemCount, movedToBackpackCount, networkFull, backpackFull);
    }

    private static void sendMessage(ServerPlayer player, ChatFormatting color, String key, Object... args) {
        // The second argument true shows the message on the action bar instead of in chat.
        player.sendSystemMessage(Component.translatable(key, args).withStyle(color), true);
    }

    private static TransferResult transferSlot(ServerPlayer player, Object storage, Slot slot, StoreMode storeMode,
                                               Set<Item> storedItems) {
        ItemStack stack = slot.getItem();
        Object itemStackKey = API.createItemStackKey(stack);

        // In smart mode a slot whose item is not already stored in the network is offered to the
        // player's inventory instead.
        if (storeMode == StoreMode.SMART_ONLY && !networkHasExistingItem(storage, itemStackKey, stack, storedItems)) {
            return moveSlotToBackpack(player, slot);
        }

        // A simulated insert sizes the removal, so only what fits leaves the slot. For example, 64
        // requested with 40 reported remaining removes 24. A stack that finds no room at all means
        // the network is full.
        int transferableCount = getTransferableCount(storage, itemStackKey, stack.getCount());
        if (transferableCount <= 0) {
            return new TransferResult(0, 0, true);
        }

        // The slot may hand back fewer items than requested, so the real insert uses the extracted
        // count.
        ItemStack extracted = slot.remove(transferableCount);
        if (extracted.isEmpty()) {
            return TransferResult.EMPTY;
        }

        // If the real insert throws, the extracted items return to the slot before the exception
        // propagates, so they are not lost.
        try {
            return insertExtracted(player, storage, slot, extracted);
        } catch (Exception exception) {
            restoreToSlot(player, slot, extracted);
            throw exception;
        }
    }

    /**
     * A result whose key is not an item-stack key is treated as nothing inserted, and the items go
     * back to the slot. Otherwise the result amount is the remainder: with 24 extracted and 4
     * remaining, 20 are stored and 4 are restored.
     */
    private static TransferResult insertExtracted(ServerPlayer player, Object storage, Slot slot, ItemStack extracted) {
        Object result = API.insert(storage, API.createItemStackKey(extracted), extracted.getCount(), false);
        if (!API.isItemStackKey(API.getKey(result))) {
            restoreToSlot(player, slot, extracted);
            return new TransferResult(0, 0, true);
        }

        int remainingCount = clampRemainingCount(API.getAmount(result), extracted.getCount());
        int insertedCount = extracted.getCount() - remainingCount;

        if (remainingCount > 0) {
            ItemStack remainder = extracted.copy();
            remainder.setCount(remainingCount);
            restoreToSlot(player, slot, remainder);
        }

        slot.setChanged();
        // A slot counts as one moved group only when at least one item was inserted, and it flags
        // the network as full whenever any remainder came back.
        return insertedCount > 0
            ? new TransferResult(1, insertedCount, remainingCount > 0)
            : new TransferResult(0, 0, remainingCount > 0);
    }

    private static TransferResult moveSlotToBackpack(ServerPlayer player, Slot slot) {
        // Slots that already belong to the player's inventory have nothing to move into it.
        if (slot.container == player.getInventory()) {
            return TransferResult.EMPTY;
        }

        ItemStack extracted = slot.remove(slot.getItem().getCount());
        if (extracted.isEmpty()) {
            return TransferResult.EMPTY;
        }

        // Inventory.add shrinks the stack it is given to what did not fit, so a copy is passed.
        // For example, with 64 extracted and room for 40, the copy ends at 24, 40 count as moved,
        // 24 go back to the slot and backpackFull is set.
        ItemStack remainder = extracted.copy();
        player.getInventory().add(remainder);
        int movedCount = extracted.getCount() - remainder.getCount();

        if (!remainder.isEmpty()) {
            restoreToSlot(player, slot, remainder);
        }

        slot.setChanged();
        return new TransferResult(0, 0, movedCount, false, !remainder.isEmpty());
    }

    private static boolean networkHasExistingItem(Object storage, Object itemStackKey, ItemStack stack,
                                                  Set<Item> storedItems) {
        ExistingItemMatchMode matchMode = BeyondStorageConfig.existingItemMatchMode();
        // Exact mode and container-like items compare the full stack key. Otherwise, membership by
        // item type comes from the snapshot when one was taken, and from a per-slot storage query
        // when it was not.
        if (matchMode == ExistingItemMatchMode.EXACT || shouldUseExactMatch(stack)) {
            return API.hasStack(storage, itemStackKey);
        }
        if (storedItems != null) {
            return storedItems.contains(stack.getItem());
        }
        return API.hasSameItem(storage, stack);
    }

    // Container-like items are only matched exactly, whatever the configured mode
    private static boolean shouldUseExactMatch(ItemStack stack) {
        // Three lowercased strings are searched: the item's string form, its shown name (which a
        // renamed stack can change) and its class name, and the class name is tested against fewer
        // words than the other two.
        String itemName = stack.getItem().toString().toLowerCase(Locale.ROOT);
        String displayName = stack.getHoverName().getString().toLowerCase(Locale.ROOT);
        String className = stack.getItem().getClass().getName().toLowerCase(Locale.ROOT);
        return itemName.contains("shulker")
            || itemName.contains("backpack")
            || itemName.contains("bundle")
            || itemName.contains("storage_cell")
            || itemName.contains("disk")
            || itemName.contains("drive")
            || displayName.contains("shulker")
            || displayName.contains("backpack")
            || displayName.contains("bundle")
            || displayName.contains("storage_cell")
            || displayName.contains("disk")
            || displayName.contains("drive")
            || className.contains("shulker")
            || className.contains("backpack")
            || className.contains("bundle");
    }

    private static int getTransferableCount(Object storage, Object itemStackKey, int requestedCount) {
        // The final true makes this a dry run, so the storage is not changed.
        Object simulatedResult = API.insert(storage, itemStackKey, requestedCount, true);
        // A result without an item-stack key means no room, which the caller reports as a full
        // network.
        if (!API.isItemStackKey(API.getKey(simulatedResult))) {
            return 0;
        }

        int remainingCount = clampRemainingCount(API.getAmount(simulatedResult), requestedCount);
        return Math.max(0, requestedCount - remainingCount);
    }

    private static int clampRemainingCount(long remainingCount, int extractedCount) {
        if (remainingCount > extractedCount) {
            LOGGER.warn(
                "Beyond Dimensions returned a remaining item count larger than the extracted stack: {} > {}",
                remainingCount,
                extractedCount
            );
        }
        // Keeps the remainder within zero and the extracted count. A reported 70 for 64 extracted
        // logs a warning and becomes 64, meaning nothing was inserted, while a negative value
        // becomes 0, meaning everything was.
        return (int) Math.max(0L, Math.min(remainingCount, extractedCount));
    }

    // Puts the stack back into the slot, dropping whatever does not fit
    private static void restoreToSlot(ServerPlayer player, Slot slot, ItemStack stack) {
        // The slot may accept fewer items than offered, and the rest is dropped in the world at
        // the player.
        ItemStack remainder = slot.safeInsert(stack, stack.getCount());
        if (!remainder.isEmpty()) {
            player.drop(remainder, false);
        }
    }

    /**
     * Outcome of one slot, summed by transferContainer; the three-argument constructor covers
     * network outcomes where nothing moved to the backpack.
     */
    private record TransferResult(int movedGroupCount, int movedItemCount,
                                  int movedToBackpackCount,
                                  boolean networkFull, boolean backpackFull) {

        private TransferResult(int movedGroupCount, int movedItemCount, boolean networkFull) {
            this(movedGroupCount, movedItemCount, 0, networkFull, false);
        }

        private static final TransferResult EMPTY = new TransferResult(0, 0, 0, false, false);
    }

    /**
     * Totals for the whole container, used only to choose the player's message.
     */
    private record TransferSummary(int movedGroupCount, int movedItemCount,
                                   int movedToBackpackCount,
                                   boolean networkFull, boolean backpackFull) {
    }
}
