/*
 * Checks how damage to an immortal player is capped. A hit is cut to leave exactly min-health,
 * with a short resistance effect. The cause list makes listed causes deadly in the default mode
 * and the only capped causes in whitelist mode. A totem is popped when allowed, with a grace
 * period after the pop, and kept when not.
 */
package com.galvelio.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 4: the immortal damage cap, its cause list and the totem. */
class ImmortalDamageTest {
    private final Boot boot = new Boot();

    @AfterEach
    void stop() {
        boot.close();
    }

    @Test
    void damageIsCappedAtMinHealthWithAResistanceFlash() {
        // Raises min-health to 4 so the cap is easy to see.
        boot.configure(Map.of("settings.min-health", 4.0));
        boot.run("join Alice", "/immortal set Alice");
        String out = boot.run("damage Alice 30 LAVA");
        // Expects a 2-tick resistance effect at amplifier 255.
        assertTrue(out.contains("[Alice] effect RESISTANCE 2t amplifier 255"), out);
        // Starting from 20 health, the 30 damage is cut to 16, which leaves exactly the min-health
        // of 4.
        assertTrue(out.contains("Alice took 16.0 (LAVA), health 4.0"), out);
        boot.run("tick 2");
        assertEquals(4.0, boot.player("Alice").getHealth());
        // Two ticks later, health is still 4 and the effect has run out.
        assertTrue(boot.player("Alice").getActivePotionEffects().isEmpty());
    }

    @Test
    void blacklistedCauseKillsAndWhitelistHandlesOnlyListedCauses() {
        boot.run("join Alice", "join Bob", "/immortal set Alice", "/immortal set Bob");
        // The lowercase fall matches FALL. With the mode left unset, a listed cause is not capped,
        // so Alice dies.
        boot.configure(Map.of("damage-causes.list", List.of("fall")));
        boot.run("damage Alice 30 FALL");
        assertTrue(boot.player("Alice").isDead());

        // configure merges into config.yml, so the list stays [fall], and whitelist mode caps only
        // FALL.
        boot.configure(Map.of("damage-causes.mode", "whitelist"));
        boot.run("damage Bob 30 FALL");
        assertEquals(1.0, boot.player("Bob").getHealth());
        boot.run("damage Bob 30 LAVA");
        // Under whitelist, the unlisted LAVA kills Bob.
        assertTrue(boot.player("Bob").isDead());
    }

    @Test
    void totemPopsWhenAllowedThenGraceCapsTheNextHit() {
        boot.run("join Alice", "/immortal set Alice", "give Alice TOTEM_OF_UNDYING");
        // give puts the totem in the main hand, and this line adds a second one to the off hand.
        boot.player("Alice").getInventory().setItemInOffHand(new ItemStack(Material.TOTEM_OF_UNDYING));
        assertTrue(boot.run("damage Alice 30").contains("[totem] Alice was resurrected"));
        // The second totem is still in hand, but within a second of the pop the hit is capped.
        String out = boot.run("damage Alice 30");
        assertTrue(out.contains("health 1.0") && !out.contains("[totem]"), out);
        assertEquals(Material.TOTEM_OF_UNDYING, boot.player("Alice").getInventory().getItemInOffHand().getType());
    }

    @Test
    void totemIsKeptWhenPoppingIsNotAllowed() {
        // With popping disallowed, the hit is capped and the totem is not used.
        boot.configure(Map.of("settings.allow-totem-pop", false));
        boot.run("join Alice", "/immortal set Alice", "give Alice TOTEM_OF_UNDYING", "damage Alice 30");
        assertEquals(Material.TOTEM_OF_UNDYING, boot.player("Alice").getInventory().getItemInMainHand().getType());
        assertEquals(1.0, boot.player("Alice").getHealth());
    }
}
