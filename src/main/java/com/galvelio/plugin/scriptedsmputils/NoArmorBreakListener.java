/*
 * Keeps armor worn by opted-in players from breaking. When a damage event would take an armor
 * piece past its max durability minus the configured minimum, the event is cancelled and the
 * damage is set to that cap instead. It acts only when the global config flag is on and the
 * player's UUID is in the in-memory set, which is not saved.
 */
package com.galvelio.plugin.scriptedsmputils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class NoArmorBreakListener implements Listener {

    private final ConfigManager configManager;
    private final Set<UUID> antiArmorPlayers = new HashSet<>();

    public NoArmorBreakListener(ConfigManager configManager) {
        this.configManager = configManager;
    }

    /**
     * Adding any player also turns the global flag on, but removing a player never turns it off.
     */
    public void addAntiArmor(Player player) {
        antiArmorPlayers.add(player.getUniqueId());
        if (!configManager.isAntiArmorBreakEnabled()) {
            configManager.setAntiArmorBreakEnabled(true);
        }
    }

    public void removeAntiArmor(Player player) {
        antiArmorPlayers.remove(player.getUniqueId());
    }

    public boolean hasAntiArmor(Player player) {
        return antiArmorPlayers.contains(player.getUniqueId());
    }

    /**
     * With ignoreCancelled, events already cancelled at a lower priority are skipped.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onItemDamage(PlayerItemDamageEvent event) {
        if (!configManager.isAntiArmorBreakEnabled()) {
            return;
        }

        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        if (!hasAntiArmor(player) || !isArmor(item.getType())) {
            return;
        }

        ItemMeta meta = item.getItemMeta();
        if (!(meta instanceof Damageable damageable)) {
            return;
        }

        // The minimum is clamped to at least 1. Example: a diamond chestplate has a max of 528 and
        // a minimum of 1, so the cap is 527; current damage 520 plus 10 gives 530, which is over
        // 527, so the item is set to 527 and keeps 1 durability. If the minimum exceeds the max,
        // the cap is 0 and the item is held at full durability.
        int minDurability = Math.max(1, configManager.getAntiArmorMinDurability());
        int maxDurability = item.getType().getMaxDurability();
        int currentDamage = damageable.getDamage();
        int newDamage = currentDamage + event.getDamage();
        int maxAllowedDamage = Math.max(0, maxDurability - minDurability);
        if (newDamage <= maxAllowedDamage) {
            return;
        }

        // Cancelling stops the normal damage, and setting the cap directly still applies the wear
        // up to that limit.
        event.setCancelled(true);
        damageable.setDamage(maxAllowedDamage);
        // getItemMeta returns a copy, so the changed damage only takes effect once the meta is set
        // back on the item.
        item.setItemMeta(meta);
    }

    /**
     * Matches by material name suffix, so TURTLE_HELMET counts but ELYTRA and shields do not.
     */
    private boolean isArmor(Material material) {
        String name = material.name();
        return name.endsWith("_HELMET")
                || name.endsWith("_CHESTPLATE")
                || name.endsWith("_LEGGINGS")
                || name.endsWith("_BOOTS");
    }
}
