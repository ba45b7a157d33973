/*
 * Implements an admin command that marks an invisible player and watches them, so that once their
 * invisibility runs out they are moved far below their current position after a delay. onCommand
 * checks the sender and target, then hands off to tagPlayer or untagPlayer. tagPlayer starts a
 * repeating per-player check and stores its handle in taggedPlayers, keyed by UUID. That map is
 * the shared state: untagging, death and quit each remove the entry and cancel the handle, and the
 * repeating check removes its own entry when it stops. Tab completion offers the two actions, then
 * online player names.
 */
package com.galvelio.plugin.MainModules.command;

import com.galvelio.plugin.MainModules.GalveLio;
import com.galvelio.plugin.MainModules.util.SchedulerCompat;
import com.galvelio.plugin.MainModules.util.TeleportCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class MafiaTagger implements CommandExecutor, TabCompleter, Listener {

    private final GalveLio plugin;
    /**
     * Maps each tagged player's UUID to the handle of their repeating invisibility check, and a
     * key's presence is what marks a player as tagged. Entries are removed from the command path,
     * from the event handlers and from the scheduled callbacks, so a concurrent map is used.
     */
    private final Map<UUID, SchedulerCompat.TaskHandle> taggedPlayers = new ConcurrentHashMap<>();

    public MafiaTagger(GalveLio plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command!");
            return true;
        }

        if (!sender.hasPermission("orbitalstrike.admin")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission!");
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /mafia <tag|untag> <player>");
            return true;
        }

        String action = args[0];
        // Bukkit.getPlayer looks up online players only, so an offline name ends at "Player not
        // found" for both tag and untag.
        Player target = Bukkit.getPlayer(args[1]);

        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found!");
            return true;
        }

        if (action.equalsIgnoreCase("tag")) {
            return tagPlayer(sender, target);
        } else if (action.equalsIgnoreCase("untag")) {
            return untagPlayer(sender, target);
        } else {
            sender.sendMessage(ChatColor.RED + "Usage: /mafia <tag|untag> <player>");
            return true;
        }
    }

    private boolean tagPlayer(CommandSender sender, Player target) {
        // A second tag would start another repeating check and overwrite the stored handle, so a
        // player who is already tagged is refused.
        if (taggedPlayers.containsKey(target.getUniqueId())) {
            sender.sendMessage(ChatColor.RED + target.getName() + " is already tagged!");
            return true;
        }

        // The target must already be invisible, because otherwise the first run of the check would
        // trigger the punishment at once.
        if (!hasInvisibility(target)) {
            sender.sendMessage(ChatColor.RED + target.getName() + " does not have an invisibility effect!");
            return true;
        }

        target.sendMessage(ChatColor.RED + "You have been Tagged Invis Mafia, Do not run out of invis or you will die.");

        // Runs the check repeatedly, with an initial delay and a period of 10 each. The handle
        // passed in lets the task cancel itself, and the final callback also drops the map entry.
        SchedulerCompat.TaskHandle task = SchedulerCompat.runAtFixedRate(plugin, target, 10L, 10L, handle -> {
            if (!target.isOnline()) {
                taggedPlayers.remove(target.getUniqueId());
                handle.cancel();
                return;
            }

            // Losing invisibility is the trigger. The tag is cleared and the repeating check
            // cancelled before the delayed punishment is scheduled, so it is scheduled a single
            // time.
            if (!hasInvisibility(target)) {
                taggedPlayers.remove(target.getUniqueId());
                handle.cancel();

                // After a short grace period, drop the player below the world
                SchedulerCompat.runLater(plugin, target, 100L, () -> {
                    // The player may leave during the 100 grace delay, and quitting does not
                    // cancel this delayed task, so this online check is what skips the teleport.
                    if (!target.isOnline()) {
                        return;
                    }
                    Location current = target.getLocation();
                    // Keeps X, Z, yaw and pitch and replaces only Y, with -67, so the player ends
                    // up in the same column far below.
                    Location punishmentLocation = new Location(current.getWorld(), current.getX(), -67, current.getZ(), current.getYaw(), current.getPitch());
                    target.getWorld().playSound(current, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
                    // The teleport completes asynchronously. Fall distance is reset only when it
                    // reports success, and that reset is routed back through SchedulerCompat for
                    // the player.
                    TeleportCompat.teleport(plugin, target, punishmentLocation).thenAccept(success -> {
                        if (Boolean.TRUE.equals(success)) {
                            SchedulerCompat.run(plugin, target, () -> {
                                if (target.isOnline()) {
                                    target.setFallDistance(0f);
                                }
                            });
                        }
                    });
                });
            }
        }, () -> taggedPlayers.remove(target.getUniqueId()));

        taggedPlayers.put(target.getUniqueId(), task);
        return true;
    }

    private boolean untagPlayer(CommandSender sender, Player target) {
        // remove both tests for the tag and clears it in one step, returning null when there was
        // none.
        SchedulerCompat.TaskHandle task = taggedPlayers.remove(target.getUniqueId());
        if (task == null) {
            sender.sendMessage(ChatColor.RED + target.getName() + " is not tagged!");
            return true;
        }

        task.cancel();
        sender.sendMessage(ChatColor.GREEN + target.getName() + " has been untagged.");
        return true;
    }

    private boolean hasInvisibility(Player target) {
        // Any invisibility effect counts, whatever its level or remaining duration.
        for (PotionEffect effect : target.getActivePotionEffects()) {
            if (effect.getType().equals(PotionEffectType.INVISIBILITY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Death and quit both clear the tag, so a player who dies or rejoins must be tagged again to
     * be watched.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        cancelTag(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        cancelTag(event.getPlayer().getUniqueId());
    }

    private void cancelTag(UUID playerId) {
        SchedulerCompat.TaskHandle task = taggedPlayers.remove(playerId);
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        
        if (args.length == 1) {
            completions.addAll(List.of("tag", "untag"));
        } else if (args.length == 2) {
            completions.addAll(Bukkit.getOnlinePlayers().stream()
                .map(Player::getName)
                .collect(Collectors.toList()));
        }
        
        // The last argument is the word being typed, and matching ignores case. For example,
        // "/mafia t" gives the prefix "t" and keeps only "tag". With three or more arguments the
        // list is empty.
        String prefix = args[args.length - 1].toLowerCase(Locale.ROOT);
        return completions.stream()
            .filter(s -> s.toLowerCase(Locale.ROOT).startsWith(prefix))
            .collect(Collectors.toList());
    }
}
