/*
 * Gives opted-in players faster healing and more food. A repeating global task heals each listed
 * online player by one health point per interval while they are well fed, and a food-change
 * listener multiplies the food and saturation they gain. Players are tracked by UUID in memory,
 * and both parts do nothing unless fast regen is enabled in ConfigManager. Adding a player also
 * turns that setting on; removing one leaves it unchanged. The task is started with startRegenTask
 * or reloadTask and cancelled with stop.
 */
package com.galvelio.plugin.scriptedsmputils;

import com.galvelio.plugin.MainModules.util.SchedulerCompat;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class FastRegenManager implements Listener {

    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    /**
     * Not persisted: only UUIDs added through addFastRegen are here.
     */
    private final Set<UUID> fastRegenPlayers = new HashSet<>();
    /**
     * Null while no task is running. startRegenTask overwrites it, so stop is called first, as
     * reloadTask does.
     */
    private SchedulerCompat.TaskHandle regenTask;

    public FastRegenManager(JavaPlugin plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
    }

    public void addFastRegen(Player player) {
        // Enabling the global flag saves the config file, so the toggle persists even though the
        // player set does not.
        fastRegenPlayers.add(player.getUniqueId());
        if (!configManager.isFastRegenEnabled()) {
            configManager.setFastRegenEnabled(true);
        }
    }

    public void removeFastRegen(Player player) {
        fastRegenPlayers.remove(player.getUniqueId());
    }

    public boolean hasFastRegen(Player player) {
        return fastRegenPlayers.contains(player.getUniqueId());
    }

    public void reloadTask() {
        // Cancelling first keeps only one task running and picks up a changed interval.
        stop();
        startRegenTask();
    }

    public void startRegenTask() {
        // The interval serves as both first delay and period; at 20 ticks the task heals at most
        // one point per second at the normal tick rate.
        long interval = Math.max(1L, configManager.getFastRegenIntervalTicks());
        regenTask = SchedulerCompat.runAtFixedRateGlobal(plugin, interval, interval, task -> {
            // Checked on every run, so toggling the setting takes effect without restarting the
            // task.
            if (!configManager.isFastRegenEnabled()) {
                return;
            }

            SchedulerCompat.forEachOnlinePlayer(plugin, player -> {
                if (!fastRegenPlayers.contains(player.getUniqueId())) {
                    return;
                }

                // Requires food of at least 18 and some saturation; for example, a player at food
                // 17 is not healed.
                if (player.getFoodLevel() < 18 || player.getSaturation() <= 0.0f) {
                    return;
                }

                AttributeInstance attribute = player.getAttribute(Attribute.MAX_HEALTH);
                if (attribute == null) {
                    return;
                }

                double maxHealth = attribute.getValue();
                if (player.getHealth() >= maxHealth) {
                    return;
                }

                // Adds one point, capped at the maximum: 19.5 of 20 becomes 20.
                player.setHealth(Math.min(player.getHealth() + 1.0, maxHealth));
            });
        });
    }

    /**
     * Does nothing when no task is running, and clears the handle so a later start begins fresh.
     */
    public void stop() {
        if (regenTask != null) {
            regenTask.cancel();
            regenTask = null;
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (!configManager.isFastRegenEnabled()) {
            return;
        }

        if (!(event.getEntity() instanceof Player player) || !hasFastRegen(player)) {
            return;
        }

        int oldLevel = player.getFoodLevel();
        int newLevel = event.getFoodLevel();
        // Only food gains are boosted; losses and unchanged levels pass through untouched.
        if (newLevel <= oldLevel) {
            return;
        }

        double multiplier = Math.max(1.0, configManager.getFastRegenSaturationMultiplier());
        int foodGain = newLevel - oldLevel;
        // Example: old 10, new 14, multiplier 2 turns the gain of 4 into 8, so the level is set to
        // 18. Any result above 20 is capped at 20.
        int boostedLevel = Math.min(20, oldLevel + (int) Math.round(foodGain * multiplier));
        event.setFoodLevel(boostedLevel);

        float saturationBefore = player.getSaturation();
        // The event carries only the food level, so the saturation gained from the same meal is
        // measured one tick later against the value read here.
        SchedulerCompat.runLater(plugin, player, 1L, () -> {
            if (!player.isOnline()) {
                return;
            }

            float saturationAfter = player.getSaturation();
            float saturationGain = saturationAfter - saturationBefore;
            if (saturationGain <= 0.0f) {
                return;
            }

            // Adds the missing share of the gain. With saturation 2 before, 6 after and multiplier
            // 2, the extra is 4 and the total is 10, which is then capped at the current food
            // level.
            float extra = (float) (saturationGain * (multiplier - 1.0));
            float boostedSaturation = Math.min(saturationAfter + extra, player.getFoodLevel());
            player.setSaturation(boostedSaturation);
        });
    }
}
