// Stand-in for the storage mod's network, at the name the mod looks up: networks with an id, members and a storage of fixed capacity.
package com.wintercogs.beyonddimensions.api.dimensionnet;

import com.wintercogs.beyonddimensions.api.storage.key.impl.ItemStackKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class DimensionsNet {
    private static final Map<Integer, DimensionsNet> NETS = new TreeMap<>();
    private static final Map<UUID, DimensionsNet> PRIMARY_NETS = new HashMap<>();

    private final int id;
    private final Set<UUID> players = new HashSet<>();
    private final UnifiedStorage storage;

    /** Creates the network with this id, replacing any earlier one. */
    public DimensionsNet(int id, long capacity) {
        this.id = id;
        this.storage = new UnifiedStorage(capacity);
        NETS.put(id, this);
    }

    public static List<DimensionsNet> all() {
        return List.copyOf(NETS.values());
    }

    public DimensionsNet addPlayer(UUID player, boolean primary) {
        players.add(player);
        if (primary) {
            PRIMARY_NETS.put(player, this);
        }
        return this;
    }

    public static DimensionsNet getPrimaryNetFromPlayer(Player player) {
        return PRIMARY_NETS.get(player.getUUID());
    }

    public static DimensionsNet getNetFromId(int id) {
        return NETS.get(id);
    }

    public static List<DimensionsNet> getAllNetFromPlayer(Player player) {
        return NETS.values().stream().filter(net -> net.players.contains(player.getUUID())).toList();
    }

    public static boolean hasAnyNet(Player player) {
        return !getAllNetFromPlayer(player).isEmpty();
    }

    public static boolean hasPrimaryNet(Player player) {
        return PRIMARY_NETS.containsKey(player.getUUID());
    }

    public int getId() {
        return id;
    }

    public UnifiedStorage getUnifiedStorage() {
        return storage;
    }

    public static class UnifiedStorage {
        private final long capacity;
        private final Map<ItemStackKey, Long> amounts = new LinkedHashMap<>();

        UnifiedStorage(long capacity) {
            this.capacity = capacity;
        }

        /** Stores what fits (unless simulating) and returns the key with the amount left over. */
        public KeyAmount insert(ItemStackKey key, long amount, boolean simulate) {
            long stored = amounts.values().stream().mapToLong(Long::longValue).sum();
            long accepted = Math.max(0, Math.min(amount, capacity - stored));
            if (!simulate && accepted > 0) {
                amounts.merge(key, accepted, Long::sum);
            }
            return new KeyAmount(key, amount - accepted);
        }

        public boolean hasStack(ItemStackKey key) {
            return amounts.containsKey(key);
        }

        public List<KeyAmount> getStorage() {
            return amounts.entrySet().stream().map(entry -> new KeyAmount(entry.getKey(), entry.getValue())).toList();
        }
    }

    public record KeyAmount(ItemStackKey key, long amount) {
    }
}
