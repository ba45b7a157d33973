/*
 * Checks orbital strikes and strike items by counting TNT entities and reading items' persistent
 * data. A player may strike only while an /osauth grant lasts. Coordinate strikes spawn their TNT
 * after 15 ticks, with an optional world before a ring count. Items go to a named player, or to
 * the sender when a player gives them, each carrying its settings.
 */
package com.galvelio.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvelio.plugin.MainModules.util.OrbitalStrikeRods;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 5, 6 and 7: strike authorization, coordinate strikes, strike items. */
class OrbitalStrikeTest {
    private final Boot boot = new Boot();

    @AfterEach
    void stop() {
        boot.close();
    }

    /**
     * Lists the non-empty inventory slots in slot order, so the index picks a known item.
     */
    private List<ItemStack> items(String player) {
        return Arrays.stream(boot.player(player).getInventory().getContents()).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * Reads one persistent data value of the item under the given key.
     */
    private <T> T data(ItemStack item, NamespacedKey key, PersistentDataType<T, T> type) {
        return item.getItemMeta().getPersistentDataContainer().get(key, type);
    }

    private long tntIn(String world) {
        return boot.entities(EntityType.TNT).stream().filter(tnt -> tnt.getWorld().getName().equals(world)).count();
    }

    @Test
    void osauthLetsAPlayerStrikeUntilItExpires() throws Exception {
        // Without a grant, Bob's stab spawns no TNT.
        boot.run("join Bob", "as Bob /orbitalstrike stab 0 63 0", "tick 15");
        assertEquals(0, tntIn("world"));
        boot.run("/osauth Bob 60", "as Bob /orbitalstrike stab 0 63 0", "tick 15");
        // A 60-second grant lets one stab through, giving 334 TNT.
        assertEquals(334, tntIn("world"));

        boot.run("/osauth Bob 1");
        // No ticks run during the 1.1-second sleep, so the 1-second grant is expected to lapse by
        // the clock.
        Thread.sleep(1100);
        boot.run("as Bob /orbitalstrike stab 0 63 0", "tick 15");
        // The count stays at 334, so the lapsed grant fired nothing.
        assertEquals(334, tntIn("world"));
    }

    @Test
    void osauthRejectsSecondsOutsideOneDay() {
        // A grant of 0 seconds, a grant of 86401 seconds (one more than a day), and a grant to an
        // unknown player are all refused, so Bob's stab adds nothing.
        boot.run("join Bob", "/osauth Bob 0", "/osauth Bob 86401", "/osauth Nobody 60", "as Bob /orbitalstrike stab 0 63 0", "tick 15");
        assertEquals(0, tntIn("world"));
    }

    @Test
    void nukeSpawnsTntRings72AboveAfterTheRodDelay() {
        boot.run("/orbitalstrike nuke 0 64 0", "tick 14");
        // After 14 ticks there is no TNT yet; the 15th tick spawns it.
        assertEquals(0, tntIn("world"));
        boot.run("tick");
        List<Entity> tnt = boot.entities(EntityType.TNT);
        assertEquals(805, tnt.size());
        // All 805 TNT sit at y 136, which is 72 above the target y of 64, and at x 0.5, the centre
        // of block 0.
        assertTrue(tnt.stream().allMatch(entity -> entity.getLocation().getY() == 136 && entity.getLocation().getX() == 0.5));
    }

    @Test
    void stabBlastsTheColumnDownToBedrock() {
        boot.run("/orbitalstrike stab 7 63 -3", "tick 15");
        List<Entity> tnt = boot.entities(EntityType.TNT);
        // Two TNT for each of the 127 blocks above bedrock, then 80 on the bedrock.
        assertEquals(334, tnt.size());
        // x 7.5 and z -2.5 are the centres of the target blocks 7 and -3.
        assertTrue(tnt.stream().allMatch(entity -> entity.getLocation().getX() == 7.5 && entity.getLocation().getZ() == -2.5));
    }

    @Test
    void fifthArgumentIsAWorldFirstThenARingCount() {
        boot.run("/orbitalstrike nuke 0 64 0 nether 2", "/orbitalstrike nuke 0 64 0 2", "/orbitalstrike nuke 0 64 0 33", "tick 15");
        // "nether" picks the world, and its two rings give 135 TNT there. The plain 2 gives 135 in
        // the overworld, which leaves no TNT for the line with 33.
        assertEquals(135, tntIn("world_nether"));
        assertEquals(135, tntIn("world"));
    }

    @Test
    void itemsGoToTheNamedPlayerWithTheirData() {
        boot.run("join Alice", "/orbitalstrike wolf 2 7 Alice", "/orbitalstrike stasis 1 100 70 -5 Alice", "/orbitalstrike nuke 1 4 Alice");
        List<ItemStack> items = items("Alice");
        // wolf 2 gives two rods, and stasis and nuke give one each, in that slot order.
        assertEquals(4, items.size());
        assertEquals("Orbital Wolf", items.get(0).getItemMeta().getDisplayName());
        // The second wolf rod stores 7, the number typed after the rod count.
        assertEquals(7, data(items.get(1), OrbitalStrikeRods.wolfAmountKey(boot.plugin), PersistentDataType.INTEGER));
        assertEquals(-5, data(items.get(2), OrbitalStrikeRods.stasisZKey(boot.plugin), PersistentDataType.INTEGER));
        // The stasis rod stores z -5 and, with no world typed, "world".
        assertEquals("world", data(items.get(2), OrbitalStrikeRods.stasisWorldKey(boot.plugin), PersistentDataType.STRING));
        assertEquals(4, data(items.get(3), OrbitalStrikeRods.nukeRingSizeKey(boot.plugin), PersistentDataType.INTEGER));
        assertTrue(boot.run("tab console /orbitalstrike to").contains("[tab] [totem-stasis]"));
    }

    @Test
    void giveRejectsBadAmountsAndReadsThreeNumbersAsAStrike() {
        // These lines are expected to give nothing: stab 0, stab 65, stasis with only two
        // coordinates, and wolf 501. Without a name, "nuke 1 8 3" is read as a strike at 1 8 3.
        boot.run("join Alice", "/orbitalstrike stab 0 Alice", "/orbitalstrike stab 65 Alice", "/orbitalstrike stasis 1 1 2 Alice",
                "/orbitalstrike wolf 1 501 Alice", "/orbitalstrike nuke 1 8 3", "tick 15");
        assertTrue(items("Alice").isEmpty());
        // 805 TNT is one nuke strike, so only the nuke line spawned anything.
        assertEquals(805, tntIn("world"));
    }

    @Test
    void giveNeedsAPlayerTargetFromTheConsole() {
        boot.run("join Alice", "/orbitalstrike stab 1");
        // From the console, a give without a player name gives nothing.
        assertTrue(items("Alice").isEmpty());
        boot.run("op Alice", "as Alice /orbitalstrike stab 1");
        // A player who gives without naming anyone receives the item.
        assertEquals("Stab Shot", items("Alice").get(0).getItemMeta().getDisplayName());
    }

    @Test
    void darknessWithoutAPlayerKeepsTheTypedDurationAndRange() {
        boot.run("join Alice", "op Alice", "as Alice /orbitalstrike darkness 1 30s 80");
        ItemStack rod = items("Alice").get(0);
        assertEquals(30, data(rod, OrbitalStrikeRods.darknessTimeKey(boot.plugin), PersistentDataType.INTEGER));
        // The typed "30s" is stored as 30, and the range 80 as 80.0.
        assertEquals(80.0, data(rod, OrbitalStrikeRods.darknessRangeKey(boot.plugin), PersistentDataType.DOUBLE));
    }
}
