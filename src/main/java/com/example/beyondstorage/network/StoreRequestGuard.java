/*
 * Limits how often each player can start a store request, using the time of that player's last
 * accepted request; StoreLogic calls tryAcquire once at the start of each request.
 */
package com.example.beyondstorage.network;

import com.example.beyondstorage.config.BeyondStorageConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

final class StoreRequestGuard {
    private static final Map<UUID, Long> LAST_REQUESTS = new ConcurrentHashMap<>();
    private static final int CLEANUP_THRESHOLD = 256;

    private StoreRequestGuard() {
    }

    static boolean tryAcquire(ServerPlayer player) {
        int cooldownMillis = BeyondStorageConfig.requestCooldownMs();
        // A cooldown of zero or less turns limiting off and records nothing.
        if (cooldownMillis <= 0) {
            return true;
        }

        long now = System.currentTimeMillis();
        UUID playerId = player.getUUID();
        Long previous = LAST_REQUESTS.get(playerId);
        // A refused request leaves the stored time unchanged, so the window always counts from the
        // last accepted request.
        if (previous != null && now - previous < cooldownMillis) {
            return false;
        }

        LAST_REQUESTS.put(playerId, now);
        // Prune stale entries once the map grows large
        if (LAST_REQUESTS.size() > CLEANUP_THRESHOLD) {
            // Entries expire after ten cooldowns but never under 30 seconds; a 500 ms cooldown
            // gives 30000 ms.
            long expiryMillis = Math.max(cooldownMillis * 10L, 30_000L);
            LAST_REQUESTS.entrySet().removeIf(entry -> now - entry.getValue() > expiryMillis);
        }
        return true;
    }
}
