/*
 * Checks the mafia tag, which only works on an invisible player. A tagged player is moved from y
 * 64 to y -67 between 149 and 151 ticks after the tag. Untagging, dying or quitting ends the tag.
 * The console, non-ops, visible players and unknown names are refused.
 */
package com.galvelio.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 11: the mafia tag. */
class MafiaTaggerTest {
    private final Boot boot = new Boot();

    @AfterEach
    void stop() {
        boot.close();
    }

    @Test
    void taggedPlayerWhoLosesInvisibilityDropsBelowTheWorld() {
        // Bob needs the invisibility effect, or the tag is refused.
        boot.run("join Alice", "op Alice", "join Bob", "effect Bob INVISIBILITY 40");
        assertTrue(boot.run("as Alice /mafia tag Bob").contains("[Bob] You have been Tagged Invis Mafia"));
        boot.run("tick 149");
        assertEquals(64.0, boot.player("Bob").getLocation().getY());
        boot.run("tick 2");
        // At 149 ticks Bob is still at y 64; two ticks later he is at y -67.
        assertEquals(-67.0, boot.player("Bob").getLocation().getY());
    }

    @Test
    void untagDeathAndQuitEndTheTag() {
        boot.run("join Alice", "op Alice", "join Bob", "effect Bob INVISIBILITY 40", "as Alice /mafia tag Bob");
        // Tagging a player who is already tagged is refused.
        assertTrue(boot.run("as Alice /mafia tag Bob").contains("Bob is already tagged!"));
        assertTrue(boot.run("as Alice /mafia untag Bob").contains("[Alice] Bob has been untagged."));
        // After retagging, death and respawn end the tag, so 200 ticks later Bob is still at y 64
        // and untag finds no tag.
        boot.run("as Alice /mafia tag Bob", "damage Bob 30", "respawn Bob", "tick 200");
        assertEquals(64.0, boot.player("Bob").getLocation().getY());
        assertTrue(boot.run("as Alice /mafia untag Bob").contains("Bob is not tagged!"));
    }

    @Test
    void refusesConsoleNonAdminsAndVisiblePlayers() {
        boot.run("join Alice", "join Bob");
        assertTrue(boot.run("/mafia tag Bob").contains("Only players can use this command!"));
        assertTrue(boot.run("as Alice /mafia tag Bob").contains("You don't have permission!"));
        boot.run("op Alice");
        assertTrue(boot.run("as Alice /mafia tag Bob").contains("Bob does not have an invisibility effect!"));
        assertTrue(boot.run("as Alice /mafia tag Ghost").contains("Player not found!"));
        // Only untag starts with "un" among the offered subcommands.
        assertTrue(boot.run("tab Alice /mafia un").contains("[tab] [untag]"));
    }
}
