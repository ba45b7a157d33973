/*
 * Applies the configured view and simulation distances to players without op or the admin
 * permission, and passes -1 to all three for admins or when the feature is off. Players get this
 * on join and, through applyConfiguredStateToAll, on plugin enable and reload.
 */
package com.galvelio.plugin.scriptedsmputils;

import com.galvelio.plugin.MainModules.util.SchedulerCompat;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class OptimizationManager implements Listener {

    private final JavaPlugin plugin;
    private final ConfigManager configManager;

    public OptimizationManager(JavaPlugin plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (!configManager.isOptimizationEnabled()) {
            clearOptimization(event.getPlayer());
            return;
        }

        // Queued through SchedulerCompat with a 20-tick delay after the join.
        SchedulerCompat.runLater(plugin, event.getPlayer(), 20L, () -> applyOptimization(event.getPlayer()));
    }

    public void applyConfiguredStateToAll() {
        SchedulerCompat.forEachOnlinePlayer(plugin, player -> {
            // The config flag is read per player inside the callback, not once before the loop.
            if (configManager.isOptimizationEnabled()) {
                applyOptimization(player);
            } else {
                clearOptimization(player);
            }
        });
    }

    public void applyOptimization(Player player) {
        // Admins are reset instead of limited, matching FreezeManager's bypass rule.
        if (player.isOp() || player.hasPermission("unstablesmp.admin")) {
            clearOptimization(player);
            return;
        }

        int viewDistance = configManager.getOptimizationViewDistance();
        int simulationDistance = configManager.getOptimizationSimulationDistance();
        player.setViewDistance(viewDistance);
        // The same config value drives both the view distance and the send view distance.
        player.setSendViewDistance(viewDistance);
        player.setSimulationDistance(simulationDistance);
    }

    public void clearOptimization(Player player) {
        player.setViewDistance(-1);
        player.setSendViewDistance(-1);
        player.setSimulationDistance(-1);
    }
}
