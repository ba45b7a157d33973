/*
 * Checks join, quit and death broadcasts: configured formats reach every online player, and with
 * proximity messages on, only players within the set distance receive them.
 */
package com.galvelio.plugin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 21: join, quit and death messages. */
class ProximityTest {
    private final Boot boot = new Boot();

    @AfterEach
    void stop() {
        boot.close();
    }

    @Test
    void configuredFormatsGoToEveryone() {
        boot.configure(Map.of("settings.join-format", "&e+ %name%"));
        boot.run("join Alice");
        String out = boot.run("join Bob", "quit Bob");
        // Each output line starts with the receiving player's name; the "&e" colour code is absent
        // from the checked text, and the quit message keeps its default format.
        assertTrue(out.contains("[Alice] + Bob") && out.contains("[Bob] + Bob") && out.contains("[Alice] Bob left the Game"), out);
    }

    @Test
    void withProximityOnlyPlayersInRangeGetThem() {
        boot.configure(Map.of("proximity-messages.enabled", true, "proximity-messages.distance", 50));
        // Far stands at x 100, beyond the 50-block distance, so none of Bob's messages may reach
        // it; damage 30 exceeds full health and kills Bob.
        boot.run("join Alice", "join Far", "move Far 100 64 0", "tick");
        String out = boot.run("join Bob", "tick", "damage Bob 30", "tick", "quit Bob", "tick");
        assertTrue(out.contains("[Alice] Bob joined the Game") && out.contains("[Alice] Bob died") && out.contains("[Alice] Bob left the Game"), out);
        assertFalse(out.contains("[Far]"), out);
    }
}
