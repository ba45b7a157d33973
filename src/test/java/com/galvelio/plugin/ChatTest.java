/*
 * Checks the three chat modes through console lines. Disabled chat answers the sender and delivers
 * nothing. Proximity chat reaches only players within the configured range in the sender's world.
 * Normal chat reaches everyone, but frozen players are refused. Each test gets its own server from
 * the field, and it is stopped after each test.
 */
package com.galvelio.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 14: chat modes. */
class ChatTest {
    /**
     * JUnit makes a new test instance for each test, so every test starts on a fresh server in its
     * own temporary folder.
     */
    private final Boot boot = new Boot();

    @AfterEach
    void stop() {
        boot.close();
    }

    @Test
    void disabledChatRepliesAndNobodySeesIt() {
        // The mode is switched from the console, so no player needs permission here.
        boot.run("join Alice", "join Bob", "/chat disabled");
        String out = boot.run("chat Alice hello", "tick");
        assertTrue(out.contains("[Alice] Chat is currently disabled."), out);
        // The sender gets the refusal, and no one, the sender included, sees the text.
        assertFalse(out.contains("hello"), out);
    }

    @Test
    void proximityChatReachesOnlyPlayersInRangeInTheSameWorld() {
        boot.configure(Map.of("chat.proximity-range", 30.0));
        // Bob at x 30 is expected to hear and Carol at x 31 is not, which puts the edge of the
        // 30-block range between them.
        boot.run("join Alice", "join Bob", "join Carol", "join Dan", "move Bob 30 64 0", "move Carol 31 64 0", "/chat prox");
        // Dan is moved to the nether spawn through the API, so he is left out for being in another
        // world, not for distance.
        boot.player("Dan").teleport(boot.server.getWorld("world_nether").getSpawnLocation());
        String out = boot.run("chat Alice hi", "tick");
        assertTrue(out.contains("[Alice] <Alice> hi") && out.contains("[Bob] <Alice> hi"), out);
        assertFalse(out.contains("[Carol]") || out.contains("[Dan]"), out);

        // A range of 0 is expected to leave only the sender. Lines without "alone" are dropped
        // before the comparison, so other output does not matter.
        boot.configure(Map.of("chat.proximity-range", 0));
        assertEquals("[Alice] <Alice> alone", boot.run("chat Alice alone", "tick").lines().filter(line -> line.contains("alone")).reduce("", String::concat));
    }

    @Test
    void normalChatReachesEveryoneButFrozenPlayersCannotChat() {
        // Alice freezes the server as an op. Her own chat still reaches Bob, while Bob's message
        // is refused.
        boot.run("join Alice", "op Alice", "join Bob", "as Alice /galvelio freeze");
        assertTrue(boot.run("chat Alice hi").contains("[Bob] <Alice> hi"));
        String out = boot.run("chat Bob hey", "tick");
        assertTrue(out.contains("[Bob] SERVER FROZEN - Chat is disabled!") && !out.contains("hey"), out);
    }
}
