/*
 * Plays deaths under different settings to check the death sound, the death action and keep
 * inventory. The sound is checked on and off, with and without a range, and with an unknown name.
 * Kick and ban are checked with keep inventory on and off, and normal mode is checked to leave the
 * player online.
 */
package com.galvelio.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 15 and 16: the death sound, the death action and keep inventory. */
class DeathTest {
    private final Boot boot = new Boot();

    @AfterEach
    void stop() {
        boot.close();
    }

    @Test
    void configuredSoundPlaysAtTheDeathSpot() {
        // The sound is turned off before a sound key is set, so the first death must stay silent.
        boot.run("join Alice", "/deathsound off", "/death sound set entity.player.death", "move Alice 5 64 5");
        assertFalse(boot.run("damage Alice 30").contains("[sound]"));
        boot.run("respawn Alice", "move Alice 5 64 5", "/deathsound on");
        // The dotted key is expected to resolve to ENTITY_PLAYER_DEATH, played at the death spot
        // printed to two decimals.
        assertTrue(boot.run("damage Alice 30").contains("[sound] ENTITY_PLAYER_DEATH at world 5.00 64.00 5.00"));
    }

    @Test
    void soundWithARangeReachesOnlyNearbyPlayersAndUnknownNamesFallBack() {
        // With a range set, the sound goes to each nearby player instead of the world. The unknown
        // name no.such.sound falls back to ENTITY_WITHER_SPAWN.
        boot.configure(Map.of("death-sound-range", 20.0, "sound", "no.such.sound"));
        boot.run("join Alice", "join Bob", "join Carol", "move Carol 50 64 0");
        String out = boot.run("damage Alice 30");
        // Bob, still at spawn, hears it. Carol, 50 blocks away, is beyond the 20-block range.
        assertTrue(out.contains("[Bob] sound ENTITY_WITHER_SPAWN") && !out.contains("[Carol] sound") && !out.contains("[sound]"), out);
    }

    @Test
    void kickAndBanTakeThePlayerOffAndKeepInventoryDropsNothing() {
        boot.run("join Alice", "join Bob", "give Bob DIAMOND_SWORD", "op Alice", "as Alice /galvelio keepinventory on", "as Alice /death kick", "damage Bob 30");
        // The kick shows on the next tick, not at the moment of death.
        assertTrue(boot.run("tick").contains("[kick] Bob: You died."));
        assertTrue(boot.entities(EntityType.ITEM).isEmpty());
        // Keep inventory leaves no item on the ground and the sword in Bob's hand.
        assertEquals(Material.DIAMOND_SWORD, boot.player("Bob").getInventory().getItemInMainHand().getType());

        // With keep inventory off, the sword drops as one item and the ban takes Bob offline.
        boot.run("join Bob", "respawn Bob", "as Alice /galvelio keepinventory off", "as Alice /death ban", "damage Bob 30", "tick");
        assertEquals(1, boot.entities(EntityType.ITEM).size());
        assertFalse(boot.player("Bob").isOnline());
        // The ban reason shows when Bob tries to join again.
        assertTrue(boot.run("join Bob").contains("Bob cannot join, banned: Death is permanent."));

        // In normal mode a death leaves Alice online with no ban entry.
        boot.run("as Alice /death normal", "damage Alice 30", "tick");
        assertTrue(boot.player("Alice").isOnline());
        assertNull(boot.server.getBanList().getReason("Alice"));
    }
}
