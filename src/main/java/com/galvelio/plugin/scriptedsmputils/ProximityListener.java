/*
 * Rewrites join and quit messages from config templates. When proximity messages are enabled, it
 * also removes the server-wide join, quit and death broadcasts and resends each one only to
 * players near the event in the same world. On quit the leaving player is not sent their own
 * message.
 */
package com.galvelio.plugin.scriptedsmputils;

import com.galvelio.plugin.MainModules.util.SchedulerCompat;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class ProximityListener implements Listener {

    private final GalveLioUtils plugin;
    private final ConfigManager configManager;

    public ProximityListener(GalveLioUtils plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player joiningPlayer = event.getPlayer();

        // If join/quit override is enabled, use custom message
        if (plugin.getConfig().getBoolean("settings.join-quit-message-enabled", true)) {
            // %name% is replaced with the player's name and & colour codes are translated; these
            // defaults are used when the keys are absent.
            String format = plugin.getConfig().getString("settings.join-format", "%name% joined the Game");
            event.setJoinMessage(formatConfiguredMessage(format, joiningPlayer));
        }

        if (shouldOverrideSystemBroadcast()) {
            Location origin = joiningPlayer.getLocation();
            // Read after the possible rewrite above, so nearby players receive the custom text;
            // setting it to null stops the normal broadcast.
            String joinMessage = event.getJoinMessage();
            event.setJoinMessage(null);

            if (joinMessage != null) {
                broadcastNearby(origin, joiningPlayer.getWorld(), configManager.getProximityMessageDistance(), joinMessage, false, null);
            }
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player quittingPlayer = event.getPlayer();

        // If join/quit override is enabled, use custom message
        if (plugin.getConfig().getBoolean("settings.join-quit-message-enabled", true)) {
            String format = plugin.getConfig().getString("settings.quit-format", "%name% left the Game");
            event.setQuitMessage(formatConfiguredMessage(format, quittingPlayer));
        }

        if (shouldOverrideSystemBroadcast()) {
            Location origin = quittingPlayer.getLocation();
            String quitMessage = event.getQuitMessage();
            event.setQuitMessage(null);

            if (quitMessage != null) {
                // The quitting player is excluded because the message is about them leaving.
                broadcastNearby(origin, quittingPlayer.getWorld(), configManager.getProximityMessageDistance(), quitMessage, true, quittingPlayer);
            }
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (!shouldOverrideSystemBroadcast()) {
            return;
        }

        Player player = event.getEntity();
        Location origin = player.getLocation();
        String deathMessage = event.getDeathMessage();
        // Cleared before resending, so only players within range see the death message.
        event.setDeathMessage(null);

        if (deathMessage != null) {
            broadcastNearby(origin, player.getWorld(), configManager.getProximityMessageDistance(), deathMessage, false, null);
        }
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
    }

    private String formatConfiguredMessage(String configured, Player player) {
        // A null or blank template falls back to the bare name. Example: "&e%name% joined" for a
        // player named Alex becomes "Alex joined" in yellow.
        String template = configured != null && !configured.isBlank() ? configured : "%name%";
        return ChatColor.translateAlternateColorCodes('&', template.replace("%name%", player.getName()));
    }

    private void broadcastNearby(Location origin, World sourceWorld, int distance, String message, boolean excludePlayer, Player excluded) {
        if (!configManager.isProximityMessagesEnabled()) {
            // Proximity disabled: send to every online player except the excluded one
            SchedulerCompat.forEachOnlinePlayer(plugin, recipient -> {
                if (excludePlayer && recipient.equals(excluded)) {
                    return; // skip the excluded player
                }
                recipient.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
            });
            return;
        }

        // The nearby players are copied into a list before iterating. Each send is queued through
        // SchedulerCompat for that recipient, with the distance taken from the proximity config.
        for (Player recipient : new ArrayList<>(sourceWorld.getNearbyPlayers(origin, distance))) {
            if (excludePlayer && recipient.equals(excluded)) {
                continue; // skip the excluded player in proximity mode
            }
            SchedulerCompat.run(plugin, recipient, () ->
                    recipient.sendMessage(ChatColor.translateAlternateColorCodes('&', message)));
        }
    }

    /**
     * The only switch for rerouting broadcasts is the proximity-messages setting itself.
     */
    private boolean shouldOverrideSystemBroadcast() {
        return configManager.isProximityMessagesEnabled();
    }
}
