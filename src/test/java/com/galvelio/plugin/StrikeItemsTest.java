/*
 * Tests the special items handed out by /orbitalstrike and by the plugin's static helpers: rods
 * that fire a strike when reeled in, totem stasis, the railgun crossbow and the mega creeper. Each
 * test gives the items, looks or moves players, fires, then runs ticks and counts spawned entities
 * or reads the printed lines. One test registers an extra listener to act as a second plugin that
 * cancels bow shots.
 */
package com.galvelio.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvelio.plugin.MainModules.util.OrbitalHelpler;
import com.galvelio.plugin.MainModules.util.OrbitalStrikeRods;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 8, 9, 10 and 12: strike rods, totem stasis, railgun, mega creeper. */
class StrikeItemsTest {
    private final Boot boot = new Boot();

    @AfterEach
    void stop() {
        boot.close();
    }

    /**
     * Casts and then reels in with the held item; the strike tests fire their rods this way
     * because a reel without a cast does nothing.
     */
    private String castAndReel(String player) {
        return boot.run("fish " + player + " FISHING", "fish " + player + " REEL_IN");
    }

    @Test
    void stabShotStrikesTheCrosshairBlockOnceAndIsUsedUp() {
        // Pitch 90 looks straight down, so the crosshair block is the one below Alice.
        boot.run("join Alice", "/orbitalstrike stab 1 Alice", "look Alice 0 90");
        boot.run("fish Alice REEL_IN", "tick 15");
        assertTrue(boot.entities(EntityType.TNT).isEmpty(), "a reel without a cast does nothing");
        // The rod is saved before it is fired so it can be put back in hand later.
        ItemStack rod = boot.player("Alice").getInventory().getItemInMainHand();

        assertTrue(castAndReel("Alice").contains("[break] Alice's HAND item breaks"));
        assertEquals(Material.AIR, boot.player("Alice").getInventory().getItemInMainHand().getType());
        boot.run("tick 15");
        assertEquals(334, boot.entities(EntityType.TNT).size());

        // The saved stack is put back in hand and must not fire again, so removing the item is not
        // the only thing that stops a second shot.
        boot.player("Alice").getInventory().setItemInMainHand(rod);
        castAndReel("Alice");
        boot.run("tick 15");
        assertEquals(334, boot.entities(EntityType.TNT).size(), "a rod fires once");
    }

    @Test
    void eachRodFiresItsOwnStrike() {
        // The four rods are given in this order. The first reel, before any hold, fires the nuke
        // rod (135 TNT), and the hold numbers below pick wolf (1), darkness (3) and stasis (2).
        // Bob stands 10 blocks away so the darkness strike has someone to hit.
        boot.run("join Alice", "join Bob", "move Bob 10 64 0", "look Alice 0 90",
                "/orbitalstrike nuke 1 2 Alice", "/orbitalstrike wolf 1 3 Alice", "/orbitalstrike stasis 1 100 70 -5 Alice",
                "/orbitalstrike darkness 1 10s 20 Alice");
        castAndReel("Alice");
        boot.run("tick 15");
        assertEquals(135, boot.entities(EntityType.TNT).size());

        boot.run("hold Alice 1");
        castAndReel("Alice");
        boot.run("tick 30");
        assertEquals(3, boot.entities(EntityType.WOLF).size());

        boot.run("hold Alice 3");
        castAndReel("Alice");
        boot.run("tick 15");
        assertTrue(boot.player("Bob").getActivePotionEffects().toString().contains("DARKNESS"));

        boot.run("hold Alice 2");
        castAndReel("Alice");
        // The stored point 100 70 -5 is reached at its block centre, x and z plus 0.5, within 22
        // ticks.
        assertTrue(boot.run("tick 22").contains("[teleport] Alice to world 100.50 70.00 -4.50"));
    }

    @Test
    void stasisRodWithAStoredPointNeedsNoBlockInTheCrosshair() {
        // Pitch -90 looks straight up, so no block is in the crosshair.
        boot.run("join Alice", "/orbitalstrike stasis 1 100 70 -5 Alice", "look Alice 0 -90");
        castAndReel("Alice");
        assertTrue(boot.run("tick 22").contains("[teleport] Alice to world 100.50 70.00 -4.50"));
    }

    @Test
    void witherRodFromAnotherPluginSendsWitherStormWaves() {
        boot.run("join Alice", "look Alice 0 90");
        // The rod is built by the static factory rather than by the /orbitalstrike command, as
        // another plugin would make it.
        boot.player("Alice").getInventory().setItemInMainHand(OrbitalStrikeRods.createWitherRod(boot.plugin));
        assertTrue(castAndReel("Alice").contains("[Alice] Wither orbital storm locked on target."));
        String wave = boot.run("tick 15");
        // The first wave spawns 2 withers, 7 potions and 3 pufferfish; the 14 later waves then add
        // up to 14 × 2 = 28 withers.
        assertTrue(wave.contains("[spawn] WITHER x2") && wave.contains("[spawn] POTION x7") && wave.contains("[spawn] PUFFERFISH x3"), wave);
        // Fourteen more waves, 160 ticks apart.
        assertTrue(boot.run("tick " + 14 * 160).contains("[spawn] WITHER x28"));
    }

    @Test
    void totemStasisTeleportsTheResurrectedPlayer() {
        // Damage 30 would kill Bob, but his health ends at 1.0 from the totem; three ticks later
        // he stands at x 10.5 and y 70, the stored block 10 70 10 at its centre.
        boot.run("join Bob", "/orbitalstrike totem-stasis 1 10 70 10 Bob", "damage Bob 30");
        assertEquals(1.0, boot.player("Bob").getHealth());
        boot.run("tick 3");
        Location at = boot.player("Bob").getLocation();
        assertEquals(10.5, at.getX());
        assertEquals(70.0, at.getY());
    }

    @Test
    void railgunFiresGravityFreeSlugsThatDeal1000() {
        boot.run("join Alice", "join Bob", "/orbitalstrike railgun 1 Alice");
        // The crossbow's own shot is cancelled and replaced: the crossbow is used up and 10 slug
        // arrows appear.
        assertTrue(boot.run("shoot Alice").contains("[shoot] Alice's shot was cancelled"));
        assertEquals(Material.AIR, boot.player("Alice").getInventory().getItemInMainHand().getType());
        assertEquals(10, boot.entities(EntityType.ARROW).size());
        int slug = boot.entities(EntityType.ARROW).get(0).getEntityId();
        assertTrue(boot.run("impact " + slug + " Bob").contains("Bob took 1000.0"));
        assertTrue(boot.player("Bob").isDead());
        // The slug that hit is removed, which leaves 9.
        assertEquals(9, boot.entities(EntityType.ARROW).size());

        boot.run("give Alice BOW", "shoot Alice");
        // Index 9 is taken as the bow's arrow, placed after the 9 remaining slugs.
        int arrow = boot.entities(EntityType.ARROW).get(9).getEntityId();
        boot.run("respawn Bob", "impact " + arrow + " Bob");
        // Bob respawns at full health, 20, and the plain arrow's impact leaves it there.
        assertEquals(20.0, boot.player("Bob").getHealth(), "a plain arrow is no slug");
    }

    /** Another plugin that forbids shooting, as a protected region does. */
    public static class NoShooting implements Listener {
        /**
         * In Bukkit, LOW handlers run before NORMAL and higher priorities, so those handlers see
         * the event already cancelled.
         */
        @EventHandler(priority = EventPriority.LOW)
        public void onShoot(EntityShootBowEvent event) {
            event.setCancelled(true);
        }
    }

    @Test
    void railgunShotCancelledByAnotherPluginFiresNothing() {
        boot.server.getPluginManager().registerEvents(new NoShooting(), boot.plugin);
        boot.run("join Alice", "/orbitalstrike railgun 1 Alice", "shoot Alice");
        assertTrue(boot.entities(EntityType.ARROW).isEmpty());
        // With the shot cancelled, no slugs spawn and the crossbow stays in hand.
        assertEquals(Material.CROSSBOW, boot.player("Alice").getInventory().getItemInMainHand().getType());
    }

    @Test
    void megaCreeperFromAnotherPluginKillsNearbyPlayers() {
        // Alice holds a totem and is set immortal, yet the test expects her to die; Bob, 60 blocks
        // away, is out of reach and keeps his 20 health.
        boot.run("join Alice", "join Bob", "move Bob 60 64 0", "give Alice TOTEM_OF_UNDYING", "/immortal set Alice");
        Player alice = boot.player("Alice");
        OrbitalHelpler.launchMegaCreeperOrbital(boot.plugin, alice.getLocation());
        assertEquals(1, boot.entities(EntityType.CREEPER).size());
        String out = boot.run("tick 130");
        // Within 130 ticks the creeper explodes with power 25 and is removed.
        assertTrue(out.contains("[explosion] power 25.0"), out);
        assertTrue(alice.isDead());
        assertTrue(boot.entities(EntityType.CREEPER).isEmpty());
        assertEquals(20.0, boot.player("Bob").getHealth());
    }
}
