/*
 * Turns optimization on and off through the main command and reads each player's status. Non-ops
 * get view 12, send 12 and simulation 6, ops keep -1, a later joiner is updated 20 ticks after
 * joining, and turning it off puts everyone back to -1.
 */
package com.galvelio.plugin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 20: view-distance optimization. */
class OptimizationTest {

    @Test
    void nonAdminsGetConfiguredDistancesJoinersLaterAndOffResets() {
        try (Boot boot = new Boot()) {
            boot.run("join Alice", "op Alice", "join Bob", "as Alice /galvelio optimization on", "tick");
            assertTrue(boot.run("status Bob").contains("view 12 send 12 simulation 6"));
            assertTrue(boot.run("status Alice").contains("view -1 send -1 simulation -1"));
            boot.run("join Carol", "tick 19");
            // After 19 ticks, Carol still has the unchanged -1; the next tick applies the
            // distances.
            assertTrue(boot.run("status Carol").contains("view -1"));
            boot.run("tick");
            assertTrue(boot.run("status Carol").contains("view 12 send 12 simulation 6"));
            boot.run("as Alice /galvelio optimization off", "tick");
            assertTrue(boot.run("status Bob").contains("view -1 send -1 simulation -1"));
        }
    }
}
