/*
 * Enforces a server-wide freeze. While the flag is on, every online player without op or the admin
 * permission is held to one block position, and their commands, interactions, inventory use, item
 * drops and block changes are cancelled. Turning the freeze on or off saves the state through
 * ConfigManager, while loadPersistedState applies a saved state without writing it back. Each
 * change empties the anchor map and refills it for the online players who are frozen. Joining
 * players get an anchor when they arrive. A moving player without one gets it lazily from the
 * position they move away from.
 */
package com.galvelio.plugin.scriptedsmputils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class FreezeManager implements Listener {

    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    /**
     * Player UUID to the location a frozen player is pulled back to; filled by freezePlayer or
     * lazily in onPlayerMove, and emptied on every freeze change.
     */
    private final Map<UUID, Location> frozenLocations = new HashMap<>();
    /**
     * Volatile, so a read on any thread sees the last value written by setGlobalFreeze or
     * clearAll.
     */
    private volatile boolean globalFreeze;

    public FreezeManager(JavaPlugin plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
    }

    public boolean isGlobalFreezeEnabled() {
        return globalFreeze;
    }

    public void setGlobalFreeze(boolean enabled) {
        setGlobalFreeze(enabled, true);
    }

    /**
     * Same as setGlobalFreeze but with persist false, so restoring the saved state on enable or
     * reload does not write the config again.
     */
    public void loadPersistedState(boolean enabled) {
        setGlobalFreeze(enabled, false);
    }

    public void toggleGlobalFreeze() {
        setGlobalFreeze(!globalFreeze);
    }

    /**
     * The bypass is checked on every call rather than stored, so granting op or the admin
     * permission during a freeze releases that player on their next event.
     */
    public boolean isFrozen(Player player) {
        return globalFreeze && !hasBypass(player);
    }

    /**
     * Does not touch the config, so a freeze saved as enabled is restored by loadPersistedState
     * the next time the plugin starts.
     */
    public void clearAll() {
        globalFreeze = false;
        frozenLocations.clear();
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (globalFreeze) {
            Player player = event.getPlayer();
            if (isFrozen(player)) {
                freezePlayer(player);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerMove(PlayerMoveEvent event) {
        if (!globalFreeze) {
            return;
        }

        Player player = event.getPlayer();
        if (!isFrozen(player)) {
            return;
        }

        Location from = event.getFrom();
        Location to = event.getTo();
        if (to == null) {
            return;
        }

        // Moves inside the same block are allowed, so frozen players can still turn and shuffle.
        // For example, x 10.2 to 10.8 stays in block 10 and passes, but 10.8 to 11.1 is pulled
        // back.
        if (from.getBlockX() == to.getBlockX()
                && from.getBlockY() == to.getBlockY()
                && from.getBlockZ() == to.getBlockZ()) {
            return;
        }

        // computeIfAbsent covers frozen players who have no anchor yet. The anchor is a clone of
        // the from location, so it never shares the event's Location object.
        Location frozen = frozenLocations.computeIfAbsent(player.getUniqueId(), uuid -> from.clone());
        // The stored anchor takes the new yaw and pitch, so only the position is reverted and the
        // player can still look around.
        frozen.setYaw(to.getYaw());
        frozen.setPitch(to.getPitch());
        event.setTo(frozen);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        if (isFrozen(event.getPlayer())) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(ChatColor.RED + "SERVER FROZEN - Commands are disabled!");
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        cancelIfFrozen(event.getPlayer(), event);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        cancelIfFrozen(event.getPlayer(), event);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        cancelIfFrozen(event.getPlayer(), event);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryOpen(InventoryOpenEvent event) {
        // Inventory events carry a HumanEntity, so a viewer that is not a Player is ignored.
        if (!(event.getPlayer() instanceof Player player) || !isFrozen(player)) {
            return;
        }

        event.setCancelled(true);
        player.sendMessage(ChatColor.RED + "SERVER FROZEN - Inventory is locked!");
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        // Unlike onInventoryOpen, clicks and drags are cancelled without sending a message.
        if (!(event.getWhoClicked() instanceof Player player) || !isFrozen(player)) {
            return;
        }

        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player) || !isFrozen(player)) {
            return;
        }

        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDrop(PlayerDropItemEvent event) {
        cancelIfFrozen(event.getPlayer(), event);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockBreak(BlockBreakEvent event) {
        cancelIfFrozen(event.getPlayer(), event);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockPlace(BlockPlaceEvent event) {
        cancelIfFrozen(event.getPlayer(), event);
    }

    /**
     * The flag is set before the loop so that isFrozen inside it sees the new value. The map is
     * cleared on both enable and disable, so an anchor from an earlier freeze is never reused.
     */
    private void setGlobalFreeze(boolean enabled, boolean persist) {
        globalFreeze = enabled;
        if (persist) {
            configManager.setFreezeEnabled(enabled);
        }

        frozenLocations.clear();
        if (!enabled) {
            return;
        }

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (isFrozen(player)) {
                freezePlayer(player);
            }
        }
    }

    private void freezePlayer(Player player) {
        frozenLocations.put(player.getUniqueId(), player.getLocation().clone());
        // Title timings are in ticks: a 10-tick fade-in, 70 ticks shown and a 20-tick fade-out,
        // which at 20 ticks per second is 0.5 s, 3.5 s and 1 s.
        player.sendTitle(ChatColor.RED + "SERVER FROZEN", ChatColor.GRAY + "Please wait...", 10, 70, 20);
        player.sendMessage(ChatColor.RED + "SERVER FROZEN");
    }

    private boolean hasBypass(Player player) {
        // Same bypass rule that OptimizationManager.applyOptimization uses to skip admins.
        return player.isOp() || player.hasPermission("unstablesmp.admin");
    }

    /**
     * Shared by every handler whose event implements Cancellable; it cancels without sending a
     * message.
     */
    private void cancelIfFrozen(Player player, Cancellable cancellable) {
        if (isFrozen(player)) {
            cancellable.setCancelled(true);
        }
    }
}
