/*
 * Checks start, stop, auto-save and reload against files on disk. Start must write config.yml and
 * data.yml with every command declared. Stop must write data and leave no scheduled task.
 * Auto-save must follow the configured interval, and reload must re-read both files and bring back
 * the freeze.
 */
package com.galvelio.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Jobs 1, 2 and 23: start and stop, auto-save, reload. */
class LifecycleTest {

    @Test
    void startWritesFilesRegistersEverythingAndStopSavesAndCancels() throws Exception {
        // Made outside a try block, since closing is part of what is tested.
        Boot boot = new Boot();
        assertTrue(Files.exists(boot.file("config.yml")));
        assertTrue(Files.exists(boot.file("data.yml")));
        // No warning about commands missing from plugin.yml may appear.
        assertFalse(boot.log().contains("missing from plugin.yml"), boot.log());
        boot.run("join Alice", "/immortal set Alice", "tick");
        // Deleting data.yml just before stop proves that the file found after close was written by
        // stop.
        Files.delete(boot.file("data.yml"));
        boot.close();
        assertTrue(Files.readString(boot.file("data.yml")).contains("Alice"));
        // No scheduler task may remain once the plugin has stopped.
        assertEquals(0, boot.server.getScheduler().getPendingCount());
    }

    @Test
    void autoSaveRewritesDataEveryIntervalAndZeroTurnsItOff() throws Exception {
        try (Boot boot = new Boot()) {
            // One second is 20 ticks, so the file must appear on the 20th tick and not before.
            boot.configure(Map.of("data.auto-save-interval-seconds", 1));
            Files.delete(boot.file("data.yml"));
            boot.run("tick 19");
            assertFalse(Files.exists(boot.file("data.yml")));
            boot.run("tick");
            assertTrue(Files.exists(boot.file("data.yml")));

            // An interval of 0 turns auto-save off, so 100 ticks write nothing.
            boot.configure(Map.of("data.auto-save-interval-seconds", 0));
            Files.delete(boot.file("data.yml"));
            boot.run("tick 100");
            assertFalse(Files.exists(boot.file("data.yml")));
        }
    }

    @Test
    void reloadRereadsConfigAndDataAndReappliesFreeze() throws Exception {
        try (Boot boot = new Boot()) {
            boot.run("join Bob", "tick");
            Files.writeString(boot.file("data.yml"), "immortal-uuids:\n- " + boot.player("Bob").getUniqueId() + "\n");
            // configure writes config.yml and runs /galvelio reload, whose reply also carries the
            // freeze notice sent to Bob.
            String reply = boot.configure(Map.of("server-freeze.enabled", true, "messages.reload", "&aDone."));
            assertTrue(reply.contains("GalveLioUtils configuration reloaded."), reply);
            assertTrue(reply.contains("[Bob] SERVER FROZEN"), reply);
            // /immortal reload now answers with the changed messages.reload text.
            assertTrue(boot.run("/immortal reload").contains("[console] [UnstableSMP] Done."));
            // The hand-written data.yml was read, leaving Bob as the one immortal player.
            assertTrue(boot.run("/immortal list").contains("Immortal (1)"));
        }
    }
}
