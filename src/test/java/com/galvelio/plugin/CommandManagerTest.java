/*
 * Drives the main command's settings and refusals, checking both the replies and the values
 * written to config.yml. Settings are reached under /galvelio and /unstablesmp alike, and tab
 * completion for a setting is checked. A typed /death is expected to be rewritten to the death
 * handler while other commands stay as typed.
 */
package com.galvelio.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 13 and 22: the main command, and the rewriting of typed commands. */
class CommandManagerTest {
    private final Boot boot = new Boot();

    @AfterEach
    void stop() {
        boot.close();
    }

    /**
     * Reads config.yml fresh from disk each time, so the asserts see what the plugin saved rather
     * than what it holds in memory.
     */
    private YamlConfiguration config() {
        return YamlConfiguration.loadConfiguration(boot.file("config.yml").toFile());
    }

    @Test
    void settingsAreSavedToConfigThroughEitherName() {
        boot.run("join Alice", "op Alice");
        assertTrue(boot.run("as Alice /galvelio keepinventory on").contains("[Alice] Keep Inventory enabled."));
        // nochat on is expected to store DISABLED as chat.mode.
        assertTrue(boot.run("as Alice /unstablesmp nochat on").contains("[Alice] No-chat mode enabled."));
        assertTrue(config().getBoolean("keep-inventory.enabled", false));
        assertEquals("DISABLED", config().getString("chat.mode", null));
        // The hyphenated keep-inventory spelling also completes, offering on and off for "o".
        assertTrue(boot.run("tab Alice /galvelio keep-inventory o").contains("[tab] [on, off]"));
    }

    @Test
    void refusesWithoutPermissionFromTheConsoleAndOnBadInput() {
        boot.run("join Bob");
        assertTrue(boot.run("as Bob /galvelio").contains("[Bob] You do not have permission to use this command."));
        // Without permission, even a valid setting is refused.
        assertTrue(boot.run("as Bob /galvelio keepinventory on").contains("You do not have permission"));
        // The console gets a players-only refusal rather than a permission one.
        assertTrue(boot.run("/galvelio keepinventory on").contains("[console] Only players can use this command."));
        // This permission lets Bob change settings but, as shown below, not reload.
        boot.run("perm Bob scriptedsmputils.manage");
        assertTrue(boot.run("as Bob /galvelio keepinventory maybe").contains("Usage: /galvelio keepinventory <on|off>"));
        assertTrue(boot.run("as Bob /galvelio reload").contains("You do not have permission"));
        // An unknown subcommand from the console is answered with the reload usage.
        assertTrue(boot.run("/galvelio nothing").contains("[console] Usage: /galvelio reload"));
        assertTrue(boot.run("as Bob /chat loud").contains("Usage: /chat <proximity|normal|disabled>"));
        // After all the refused lines, config.yml still holds NORMAL chat and keep inventory off.
        assertTrue(config().getString("chat.mode", "").equals("NORMAL") && !config().getBoolean("keep-inventory.enabled", true));
    }

    @Test
    void typedDeathIsReroutedToTheDeathHandler() throws Exception {
        boot.run("join Alice", "op Alice");
        String out = boot.run("as Alice /death kick");
        // The server logs the rewrite, and the reply comes from the death handler, which also
        // writes KICK as the action.
        assertTrue(out.contains("[command] /death kick became /ssmpdeath kick") && out.contains("[Alice] Death mode set to kick."), out);
        assertTrue(Files.readString(boot.file("config.yml")).contains("action: KICK"));
        // Commands other than /death are not rerouted, so /msg stays unknown here.
        assertTrue(boot.run("as Alice /msg alice hi").contains("Unknown command"));
    }
}
