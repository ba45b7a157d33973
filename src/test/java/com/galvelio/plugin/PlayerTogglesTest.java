/*
 * Runs scripted server sessions through Boot to check two per-player toggles: fast regen, which
 * changes what eating gives and when a player heals, and anti armor break, which keeps worn armour
 * from breaking. Each test drives the game with text commands through boot.run, then checks the
 * printed output or reads the player's state directly.
 */
package com.galvelio.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 17 and 18: fast regen and anti armor break. */
class PlayerTogglesTest {
    /**
     * JUnit creates a new test instance for each test method, so every test gets its own Boot,
     * which stop closes afterwards.
     */
    private final Boot boot = new Boot();

    @AfterEach
    void stop() {
        boot.close();
    }

    /**
     * Slot 39 is where the tests read the helmet put on by "wear Alice DIAMOND_HELMET"; the cast
     * assumes that item has meta.
     */
    private int helmetDamage() {
        return ((Damageable) boot.player("Alice").getInventory().getItem(39).getItemMeta()).getDamage();
    }

    @Test
    void fastRegenBoostsFoodAndHealsWhileFed() {
        boot.run("join Alice");
        boot.player("Alice").setFoodLevel(10);
        assertTrue(boot.run("/fastregen Alice").contains("[console] Alice now has Fast Regen!"));
        // Without the toggle the same meal gives food 13 (10 + 3, as the next test checks), so
        // with it the 3 food points are doubled to reach 16.
        assertTrue(boot.run("eat Alice 3 2").contains("food 16 saturation 7.0"));
        boot.run("tick");
        assertEquals(9.0f, boot.player("Alice").getSaturation());

        boot.run("eat Alice 4 0", "damage Alice 5", "tick 20");
        // Damage 5 takes health from 20 to 15, and 20 ticks with food at 18 or more heal one
        // point, to 16.
        assertEquals(16.0, boot.player("Alice").getHealth());
        boot.player("Alice").setFoodLevel(17);
        boot.run("tick 20");
        assertEquals(16.0, boot.player("Alice").getHealth(), "no healing below food 18");
    }

    @Test
    void fastRegenToggleIsPerPlayerAndNeedsItsPermission() {
        boot.run("join Alice", "join Bob");
        assertTrue(boot.run("as Bob /galvelio fastregen Bob").contains("You do not have permission"));
        boot.run("/fastregen Alice");
        assertTrue(boot.run("/fastregen Alice").contains("Alice no longer has Fast Regen!"));
        assertTrue(boot.run("/fastregen Ghost").contains("Player not found."));
        boot.player("Alice").setFoodLevel(10);
        assertTrue(boot.run("eat Alice 3 2").contains("food 13"));
    }

    @Test
    void antiArmorLeavesTheMinimumDurability() {
        // DIAMOND_HELMET has 363 durability, so 400 more damage on top of 100 would break it; the
        // event is cancelled and damage is set to 363 - 3 = 360, which leaves the minimum of 3.
        boot.configure(Map.of("anti-armor-break.min-durability", 3));
        boot.run("join Alice", "wear Alice DIAMOND_HELMET", "/antiarmor Alice");
        boot.run("itemdamage Alice head 100");
        assertEquals(100, helmetDamage());
        assertTrue(boot.run("itemdamage Alice head 400").contains("cancelled"));
        assertEquals(360, helmetDamage());

        // The second /antiarmor turns the toggle off, so 5 more damage on top of 360 passes 363
        // and breaks the helmet.
        boot.run("/antiarmor Alice", "itemdamage Alice head 5");
        assertEquals(null, boot.player("Alice").getInventory().getItem(39), "the helmet broke without the toggle");
        boot.run("give Alice DIAMOND_SWORD", "/antiarmor Alice", "itemdamage Alice hand 2000");
        assertEquals(Material.AIR, boot.player("Alice").getInventory().getItemInMainHand().getType(), "only armour is kept");
    }
}
