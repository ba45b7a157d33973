/*
 * Freezes the server and checks what a frozen player may do. A small move is allowed, but a longer
 * one snaps him back, and commands and nine kinds of action are refused. The op who froze the
 * server keeps them all. The server is then restarted on the same folder to check that the freeze
 * persists. The first server is made by hand, since its folder is needed after it closes.
 */
package com.galvelio.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 19: the server freeze. */
class FreezeTest {

    @Test
    void frozenPlayersArePinnedAndLockedAndTheFreezeSurvivesARestart() {
        Boot boot = new Boot();
        boot.run("join Alice", "op Alice", "join Bob", "move Bob 10.2 64 3.5");
        // The freeze notice goes out as a title and as a chat line naming who froze the server.
        String out = boot.run("as Alice /galvelio freeze", "tick");
        assertTrue(out.contains("[Bob] title: SERVER FROZEN / Please wait...") && out.contains("[Bob] SERVER HAS BEEN FROZEN by Alice"), out);
        assertTrue(boot.run("move Bob 10.8 64 3.9").contains("Bob is at world 10.80 64.00 3.90"));
        // The longer move puts Bob back where he stood when the freeze began, 10.20 64.00 3.50,
        // not where he last moved.
        assertTrue(boot.run("move Bob 12 64 3").contains("Bob is at world 10.20 64.00 3.50"));
        assertTrue(boot.run("as Bob /chat normal").contains("[Bob] SERVER FROZEN - Commands are disabled!"));
        // Each action is cancelled for the frozen Bob and allowed for Alice, the op who froze the
        // server.
        for (String action : new String[]{"interact", "interact-entity", "interact-at-entity", "drop", "break", "place", "open", "click", "drag"}) {
            assertTrue(boot.run("act Bob " + action).contains("cancelled"), action);
            assertTrue(boot.run("act Alice " + action).contains("allowed"), action);
        }
        assertTrue(boot.run("move Alice 30 64 0").contains("Alice is at world 30.00"));
        // close runs stop, which must leave the freeze on disk.
        boot.close();

        try (Boot restarted = new Boot(boot.dir)) {
            assertTrue(restarted.run("join Bob").contains("[Bob] title: SERVER FROZEN"));
            // A second freeze command lifts the freeze, so Bob moves freely and the move is the
            // only line printed.
            restarted.run("join Alice", "op Alice", "as Alice /galvelio freeze");
            assertEquals("[move] Bob is at world 20.00 64.00 0.00", restarted.run("move Bob 20 64 0"));
        }
    }
}
