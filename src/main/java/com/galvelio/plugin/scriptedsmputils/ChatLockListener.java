/*
 * Handles chat at the highest listener priority and decides whether a message reaches its normal
 * recipients, is blocked, or is redelivered only to nearby players. A frozen sender is blocked
 * first, whatever the chat mode. NORMAL mode lets the event through. Every other mode cancels the
 * event and sends messages itself. All player messaging goes through SchedulerCompat.run with the
 * sender rather than running inside the async chat handler.
 */
package com.galvelio.plugin.scriptedsmputils;

import com.galvelio.plugin.MainModules.util.SchedulerCompat;

import java.util.IllegalFormatException;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Listens to chat events and cancels, disables or limits them to nearby players depending on chat mode.
 */
public class ChatLockListener implements Listener {

    private final GalveLioUtils plugin;
    private final ConfigManager configManager;

    public ChatLockListener(GalveLioUtils plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
    }

    /**
     * ignoreCancelled skips chats another listener already cancelled, and HIGHEST lets this
     * decision follow lower-priority listeners.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onAsyncChat(AsyncPlayerChatEvent event) {
        Player sender = event.getPlayer();

        if (plugin.getFreezeManager() != null && plugin.getFreezeManager().isFrozen(sender)) {
            event.setCancelled(true);
            SchedulerCompat.run(plugin, sender, () -> sender.sendMessage(ChatColor.RED + "SERVER FROZEN - Chat is disabled!"));
            return;
        }

        ConfigManager.ChatMode chatMode = configManager.getChatMode();
        if (chatMode == ConfigManager.ChatMode.NORMAL) {
            filterRecipients(event.getRecipients());
            return;
        }

        // Both DISABLED and proximity mode suppress the server's own broadcast, so any delivery
        // below is done manually.
        event.setCancelled(true);

        if (chatMode == ConfigManager.ChatMode.DISABLED) {
            SchedulerCompat.run(plugin, sender, () -> {
                String rawMsg = configManager.getDisabledChatMessage();
                // A null configured message cancels the chat silently.
                if (rawMsg != null) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', rawMsg));
                }
            });
            return;
        }

        // The message is formatted now from the event's format and text, and the task captures
        // only the finished string.
        String formattedMessage = formatChatMessage(sender, event.getFormat(), event.getMessage());
        // The range is read inside the task, so it is the configured value at the time the task
        // runs.
        SchedulerCompat.run(plugin, sender, () -> sendProximityChat(sender, formattedMessage, configManager.getChatProximityRange()));
    }

    private void sendProximityChat(Player sender, String message, double range) {
        // The sender may have disconnected between chatting and the task running.
        if (!sender.isOnline()) {
            return;
        }

        Location location = sender.getLocation();
        World world = location.getWorld();
        if (world == null) {
            return;
        }

        // With a non-positive range only the sender sees the message
        double rangeSquared = range <= 0.0D ? 0.0D : range * range;
        // Only players in the sender's world are checked. With range 10, rangeSquared is 100, so a
        // player offset by (6, 0, 8) is at distance squared 36 + 64 = 100 and receives the
        // message.
        for (Player recipient : world.getPlayers()) {
            if (recipient.equals(sender)) {
                recipient.sendMessage(message);
            } else if (range > 0.0D && recipient.getLocation().distanceSquared(location) <= rangeSquared) {
                recipient.sendMessage(message);
            }
        }
    }

    private void filterRecipients(Set<Player> recipients) {
    }

    /**
     * Fills the event format with the account name (not a display name) as the first argument and
     * the text as the second, for example "<%1$s> %2$s". If the format is invalid it falls back to
     * "Name", a reset code, ": " and the text.
     */
    private String formatChatMessage(Player sender, String format, String message) {
        String visibleName = sender.getName();
        try {
            return String.format(format, visibleName, message);
        } catch (IllegalFormatException ignored) {
            return visibleName + ChatColor.RESET + ": " + message;
        }
    }
}
