/*
 * Drives /immortal from the console and from a player. It checks that the stored state survives
 * reload and restart, that each refusal and usage reply appears, and that tab completion works.
 * Offline targets are only accepted once the config allows them.
 */
package com.galvelio.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Job 3: the /immortal command. */
class ImmortalCommandTest {

    @Test
    void setPlayerSurvivesIsListedAndStaysAcrossReloadAndRestart() {
        // Made outside a try block, since it must close before a new server starts on its folder.
        Boot boot = new Boot();
        assertTrue(boot.run("join Alice", "/immortal set Alice").contains("[console] [UnstableSMP] Alice is now immortal."));
        boot.run("damage Alice 50 FALL", "tick");
        // Fifty fall damage leaves an immortal player at 1.0.
        assertEquals(1.0, boot.player("Alice").getHealth());
        // The reload re-reads data.yml, so the list only shows Alice because her change was saved
        // at once.
        assertTrue(boot.run("/immortal reload", "/immortal list").contains("[console] [UnstableSMP] Immortal (1): Alice"));
        boot.close();

        try (Boot restarted = new Boot(boot.dir)) {
            restarted.run("join Alice", "damage Alice 50", "tick");
            assertFalse(restarted.player("Alice").isDead());
            // A lone name toggles, so here it removes immortality.
            assertTrue(restarted.run("/immortal Alice").contains("Alice is no longer immortal."));
        }
    }

    @Test
    void refusesWithoutPermissionAndAnswersBadInputWithUsageOrNotFound() {
        try (Boot boot = new Boot()) {
            boot.run("join Bob");
            // Bob lacks immortal.use, so even setting himself is refused.
            assertTrue(boot.run("as Bob /immortal set Bob").contains("[Bob] [UnstableSMP] No permission."));
            assertTrue(boot.run("/immortal list").contains("Immortal (0)"));
            String usage = "[console] [UnstableSMP] Usage: /immortal <player> | /immortal <set|unset|toggle> <player> | /immortal <list|reload>";
            // The output is compared whole: no arguments, an action without a name, and an unknown
            // action all give only the usage line.
            assertEquals(usage, boot.run("/immortal"));
            assertEquals(usage, boot.run("/immortal set"));
            assertEquals(usage, boot.run("/immortal kill Bob"));
            // Ghost never joined, and offline targets are off unless configured, so he is not
            // found.
            assertTrue(boot.run("/immortal set Ghost").contains("Player not found: Ghost"));
            assertTrue(boot.run("/immortal unset Bob").contains("Bob is not immortal."));
            boot.run("/immortal set Bob");
            assertTrue(boot.run("/immortal set Bob").contains("Bob is already immortal."));
            // After an action, only online names are offered, filtered on "B".
            assertTrue(boot.run("tab console /immortal set B").contains("[tab] [Bob]"));
        }
    }

    @Test
    void offlineTargetsOnlyWhenAllowed() {
        try (Boot boot = new Boot()) {
            boot.configure(Map.of("commands.allow-offline-targets", true));
            // Ghost is made immortal before he has ever joined, and once he joins, damage is
            // capped at 1.0.
            assertTrue(boot.run("/immortal set Ghost").contains("Ghost is now immortal."));
            boot.run("join Ghost", "damage Ghost 50", "tick");
            assertEquals(1.0, boot.player("Ghost").getHealth());
        }
    }
}
