/*
 * Writes out-of-range, malformed or unknown values into config.yml or data.yml, reloads, and
 * checks through gameplay that the plugin clamps them, falls back, or skips bad entries. Each test
 * gets its own server, stopped afterwards.
 */
package com.galvelio.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Out-of-range and unknown values in config.yml and data.yml, read from disk. */
class ConfigTest {
    private final Boot boot = new Boot();

    @AfterEach
    void stop() {
        boot.close();
    }

    @Test
    void immortalValuesArePulledIntoRange() {
        // Expected results: min-health 0 becomes 0.5, amplifier 300 becomes 255, and a duration of
        // -5 ticks becomes 1 tick.
        String out = boot.configure(Map.of("settings.min-health", 0, "resistance.amplifier", 300,
                "resistance.duration-ticks", -5, "damage-causes.list", List.of("FALL", "NOT_A_CAUSE")));
        // The unknown cause is dropped with a warning, while FALL stays in the list.
        assertTrue(out.contains("WARNING: Ignoring invalid damage cause in config: NOT_A_CAUSE"), out);
        boot.run("join Alice", "/immortal set Alice");
        // LAVA is not in the list, so the hit on the immortal player is capped.
        out = boot.run("damage Alice 30 LAVA");
        assertTrue(out.contains("effect RESISTANCE 1t amplifier 255") && out.contains("health 0.5"), out);
    }

    @Test
    void settingsArePulledIntoRangeAndUnknownModesFallBack() {
        // Expected results: volume 3.5 becomes 2.0, view-distance 1 becomes 2, the padded "
        // Proximity " is read as proximity mode, and the unknown action explode leads to no kick.
        boot.configure(Map.of("volume", 3.5, "optimization.view-distance", 1, "optimization.enabled", true,
                "fast-regen.saturation-multiplier", 0.5, "chat.mode", " Proximity ", "death.action", "explode"));
        boot.run("join Bob", "join Carol", "move Carol 200 64 0", "tick");
        // The send distance follows the raised view distance of 2, while simulation stays at 6.
        assertTrue(boot.run("status Bob").contains("view 2 send 2 simulation 6"));
        // Carol, 200 blocks away, must not hear Bob. The whole log is searched, so no earlier line
        // slips by.
        assertTrue(boot.run("chat Bob hi", "tick").contains("[Bob] <Bob> hi") && !boot.log().contains("[Carol] <Bob>"));
        boot.player("Bob").setFoodLevel(10);
        boot.run("/fastregen Bob");
        // Eating with food 3 and saturation 0 on a food level of 10 is expected to give food 13.
        assertTrue(boot.run("eat Bob 3 0").contains("food 13"));
        String death = boot.run("damage Bob 30", "tick");
        assertTrue(death.contains("volume 2.0") && !death.contains("[kick]"), death);
    }

    @Test
    void dataSkipsEntriesThatAreNoUuids() throws Exception {
        boot.run("join Alice", "join Bob");
        String alice = boot.player("Alice").getUniqueId().toString();
        // This data.yml is written by hand: one entry that is no UUID, Alice's and Bob's UUIDs, a
        // name under a key that is no UUID, and the name Alicia for Alice.
        Files.writeString(boot.file("data.yml"), "immortal-uuids:\n- not-a-uuid\n- " + alice + "\n- " + boot.player("Bob").getUniqueId()
                + "\nlast-known-names:\n  bad-key: Nobody\n  " + alice + ": Alicia\n");
        boot.run("/immortal reload");
        String list = boot.run("/immortal list");
        // Two valid entries survive. Alice shows under her stored name Alicia, and Bob, who has no
        // stored name, under his UUID.
        assertTrue(list.contains("Immortal (2)") && list.contains("Alicia") && list.contains(boot.player("Bob").getUniqueId().toString()), list);
        boot.run("damage Alice 30", "tick");
        // Alice stays immortal, so 30 damage leaves her at 1.0.
        assertEquals(1.0, boot.player("Alice").getHealth());
    }
}
