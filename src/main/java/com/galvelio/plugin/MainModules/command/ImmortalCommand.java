/*
 * Carries out the /immortal command and its tab completion. It reads messages and options from
 * plugin.cfg() and the immortal set from plugin.data(). onCommand checks the immortal.use
 * permission first and then answers list and reload. Any other input must be a lone player name or
 * an action followed by a name: the player is found with resolveTarget, the new state is written,
 * and the data is saved at once. Every reply goes through reply, which puts the configured prefix
 * in front, fills %player% and turns &-codes into colours. onTabComplete offers the actions, list,
 * reload and online names, filtered by what has been typed.
 */
package com.galvelio.plugin.MainModules.command;

import com.galvelio.plugin.MainModules.GalveLio;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles /immortal: toggling, setting and unsetting immortality, listing immortal players and
 * reloading. Every reply is the configured prefix plus the configured message.
 */
public class ImmortalCommand implements CommandExecutor, TabCompleter {
    /**
     * Words that may come before a player name. A single argument equal to one of them is not
     * taken as a name, so "/immortal set" alone falls through to the usage reply. The same list
     * feeds tab completion.
     */
    private static final List<String> ACTIONS = List.of("set", "unset", "toggle");

    /**
     * cfg() and data() are called on each use rather than kept, so values loaded by a reload show
     * up on the next reply.
     */
    private final GalveLio plugin;

    public ImmortalCommand(GalveLio plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The check comes before every branch, so list and reload also need immortal.use.
        if (!sender.hasPermission("immortal.use")) {
            reply(sender, plugin.cfg().msgNoPerm(), "");
            return true;
        }

        // This is checked before names are parsed, so a player named list or reload can only be
        // reached with the two-word form, such as "/immortal toggle list".
        if (args.length == 1 && args[0].equalsIgnoreCase("list")) {
            // Gives one name per stored UUID, in the order the data store returns them.
            List<String> names = plugin.data().getImmortals().stream()
                .map(uuid -> plugin.data().getName(uuid))
                .collect(Collectors.toList());
            // With no immortal players, %count% becomes 0 and %players% an empty string. The empty
            // player name also blanks any %player% in the message.
            reply(sender, plugin.cfg().msgList()
                .replace("%count%", String.valueOf(names.size()))
                .replace("%players%", String.join(", ", names)), "");
            return true;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            // Reloading before the reply means the reply already uses the newly loaded message and
            // prefix.
            plugin.reloadAll();
            reply(sender, plugin.cfg().msgReload(), "");
            return true;
        }

        // A lone name toggles; otherwise the action comes first and the name second.
        boolean lone = args.length == 1 && !ACTIONS.contains(args[0].toLowerCase(Locale.ROOT));
        // Two arguments only count when the first is an action, so "/immortal kill Bob" gets the
        // usage reply, and so does any input of three or more arguments.
        boolean paired = args.length == 2 && ACTIONS.contains(args[0].toLowerCase(Locale.ROOT));
        if (!lone && !paired) {
            reply(sender, plugin.cfg().msgUsage(), "");
            return true;
        }
        String action = lone ? "toggle" : args[0].toLowerCase(Locale.ROOT);

        // The name is always the last argument: args[0] for a lone name, args[1] for the two-word
        // form.
        String targetName = args[args.length - 1];
        OfflinePlayer target = resolveTarget(targetName);
        if (target == null) {
            // The not-found text is written in code rather than taken from the config, though it
            // still gets the prefix and colour codes.
            reply(sender, "&cPlayer not found: %player%", targetName);
            return true;
        }

        // Toggle inverts the stored state, set asks for true and unset for false. Example:
        // toggling a player who is immortal gives immortal = false, the same as unset.
        boolean immortal = action.equals("toggle") ? !plugin.data().isImmortal(target.getUniqueId()) : action.equals("set");
        // changed is false when the player already had the requested state, and that picks the
        // already-immortal or not-immortal message below.
        boolean changed = plugin.data().setImmortal(target, immortal);
        // Saved at once, since a reload re-reads data.yml and would drop an unsaved change.
        plugin.data().save();

        // An offline player who has never joined may have no name, so the typed name is shown
        // instead.
        String name = target.getName() != null ? target.getName() : targetName;
        if (immortal) {
            reply(sender, changed ? plugin.cfg().msgSet() : plugin.cfg().msgAlready(), name);
        } else {
            reply(sender, changed ? plugin.cfg().msgUnset() : plugin.cfg().msgNot(), name);
        }
        return true;
    }

    /** Online players first; offline players only when the config allows them. */
    private OfflinePlayer resolveTarget(String name) {
        // An online player is always chosen over an offline one with the same name.
        Player online = Bukkit.getPlayer(name);
        if (online != null) {
            return online;
        }
        // Bukkit.getOfflinePlayer(String) returns a player object rather than null, so with
        // offline targets allowed no name ends in the not-found reply.
        return plugin.cfg().isAllowOfflineTargets() ? Bukkit.getOfflinePlayer(name) : null;
    }

    private void reply(CommandSender sender, String message, String playerName) {
        // Only the message is searched for %player%, not the prefix, and colour codes are
        // translated after the name is filled in.
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
            plugin.cfg().getPrefix() + message.replace("%player%", playerName)));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // The first word may be any of the three actions, list, reload or an online name, since a
        // lone name toggles.
        if (args.length == 1) {
            completions.addAll(ACTIONS);
            completions.addAll(List.of("list", "reload"));
            completions.addAll(onlineNames());
        } else if (args.length == 2 && ACTIONS.contains(args[0].toLowerCase(Locale.ROOT))) {
            completions.addAll(onlineNames());
        }

        // Matching is case-insensitive on the argument being typed.
        String prefix = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
        // Example: for "/immortal set B" args is ["set", "B"], so the prefix is "b" and only
        // online names starting with b or B are kept.
        return completions.stream()
            .filter(s -> s.toLowerCase(Locale.ROOT).startsWith(prefix))
            .collect(Collectors.toList());
    }

    private List<String> onlineNames() {
        // Only online players are suggested, so offline targets must be typed in full.
        return Bukkit.getOnlinePlayers().stream()
            .map(Player::getName)
            .collect(Collectors.toList());
    }
}
