/*
 * Grants players authorization for a number of seconds, keyed by UUID in one static map shared by
 * all callers, and reports whether it still holds. Players with the orbitalstrike.admin permission
 * always count as authorized. Expired entries are removed only when checked.
 */
package com.galvelio.plugin.MainModules.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * In-memory store of time-limited player authorizations.
 */
public final class Authorization {

    /**
     * Maps a player UUID to an expiry instant in epoch milliseconds.
     */
    private static final Map<UUID, Long> AUTHORIZED_UNTIL = new HashMap<>();

    private Authorization() {
    }

    public static void authorize(Player player, int seconds) {
        // 1000L makes the multiplication long, so large second counts don't overflow int. For
        // example, 30 gives now plus 30000 ms. A new call replaces any earlier expiry.
        long expiresAt = System.currentTimeMillis() + (seconds * 1000L);
        AUTHORIZED_UNTIL.put(player.getUniqueId(), expiresAt);
    }

    public static boolean isAuthorized(Player player) {
        if (player.hasPermission("orbitalstrike.admin")) {
            return true;
        }

        UUID playerId = player.getUniqueId();
        Long expiresAt = AUTHORIZED_UNTIL.get(playerId);
        if (expiresAt == null) {
            return false;
        }

        // The exact expiry instant already counts as expired.
        if (System.currentTimeMillis() >= expiresAt) {
            AUTHORIZED_UNTIL.remove(playerId);
            return false;
        }

        return true;
    }

    public static void clear(Player player) {
        AUTHORIZED_UNTIL.remove(player.getUniqueId());
    }

    public static void clearAll() {
        AUTHORIZED_UNTIL.clear();
    }
}
