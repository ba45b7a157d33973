/*
 * Rewrites commands before they run. Player and console command lines are split on whitespace, and
 * the first token is lowercased with any namespace prefix removed. Player "death" commands are
 * rerouted to "ssmpdeath" with their arguments kept. Otherwise the target of msg/tell/w/whisper
 * and the non-coordinate first two arguments of tp/teleport are passed to plugin.resolvePlayer. A
 * target is replaced when the resolved name differs other than by case. The line is rebuilt with
 * single spaces only when something changed.
 */
package com.galvelio.plugin.scriptedsmputils;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

/**
 * Replaces player names in private message and teleport commands with the names
 * of the players the plugin resolves them to, and reroutes managed commands.
 */
public class CommandInterceptionListener implements Listener {

    /**
     * Every part is optional, so "~", "^", "~5", "-12.5", "^0.5" and the empty string all count as
     * coordinates, while a name like "Steve" does not.
     */
    private static final Pattern COORDINATE_TOKEN = Pattern.compile("^[~^]?(?:-?\\d+(?:\\.\\d+)?)?$");

    private final GalveLioUtils plugin;

    public CommandInterceptionListener(GalveLioUtils plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        String[] parts = splitCommand(event.getMessage());
        // A lone "/" has nothing after the slash to treat as a command name.
        if (parts.length == 0 || parts[0].length() <= 1) {
            return;
        }

        // substring(1) drops the slash, so "/Minecraft:TP" becomes "tp".
        String baseCommand = normalizeBaseCommand(parts[0].substring(1));
        String reroutedCommand = rerouteManagedCommand(baseCommand, parts);
        if (reroutedCommand != null) {
            // Rerouting returns early, so a rerouted command never has its targets resolved.
            event.setMessage("/" + reroutedCommand);
            return;
        }

        boolean changed = rewriteResolvedTargets(parts, baseCommand);
        if (changed) {
            // parts[0] still holds the original slash, casing and namespace, because only
            // baseCommand was normalized.
            event.setMessage(String.join(" ", parts));
        }
    }

    /**
     * Replaces player names in console commands with the resolved player names.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onServerCommand(ServerCommandEvent event) {
        String[] parts = splitCommand(event.getCommand());
        if (parts.length == 0) {
            return;
        }
        // Console commands carry no leading slash, so the whole first token is normalized.
        String baseCommand = normalizeBaseCommand(parts[0]);
        if (rewriteResolvedTargets(parts, baseCommand)) {
            event.setCommand(String.join(" ", parts));
        }
    }

    private boolean rewriteResolvedTargets(String[] parts, String baseCommand) {
        boolean changed = false;
        if (isPrivateMessageCommand(baseCommand) && parts.length >= 2) {
            // Using |= keeps changed true once any replacement has happened.
            changed |= replaceWithResolvedPlayer(parts, 1);
        }
        if (isTeleportCommand(baseCommand)) {
            // For "tp Al 10 64 10" only "Al" is resolved because "10" matches as a coordinate,
            // while "tp Al Bo" resolves both names.
            if (parts.length >= 2 && !isCoordinate(parts[1])) {
                changed |= replaceWithResolvedPlayer(parts, 1);
            }
            if (parts.length >= 3 && !isCoordinate(parts[2])) {
                changed |= replaceWithResolvedPlayer(parts, 2);
            }
        }
        return changed;
    }

    private String[] splitCommand(String rawCommand) {
        // A null or blank command yields an empty array, which both handlers treat as nothing to
        // do.
        String trimmed = rawCommand == null ? "" : rawCommand.trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }

    private boolean replaceWithResolvedPlayer(String[] parts, int index) {
        Player resolvedPlayer = plugin.resolvePlayer(parts[index]);
        // If the resolver returns null the original token stays as typed. A result that differs
        // only in case is not counted as a change, so the line is not rebuilt for it.
        if (resolvedPlayer == null || resolvedPlayer.getName().equalsIgnoreCase(parts[index])) {
            return false;
        }

        parts[index] = resolvedPlayer.getName();
        return true;
    }

    private boolean isPrivateMessageCommand(String baseCommand) {
        return baseCommand.equals("msg")
                || baseCommand.equals("tell")
                || baseCommand.equals("w")
                || baseCommand.equals("whisper");
    }

    private boolean isTeleportCommand(String baseCommand) {
        return baseCommand.equals("tp") || baseCommand.equals("teleport");
    }

    private boolean isCoordinate(String token) {
        return COORDINATE_TOKEN.matcher(token).matches();
    }

    private String rerouteManagedCommand(String baseCommand, String[] parts) {
        // "death" is the only command mapped here. Every other name yields null, which falls
        // through to target rewriting.
        String targetCommand = switch (baseCommand) {
            case "death" -> "ssmpdeath";
            default -> null;
        };
        if (targetCommand == null) {
            return null;
        }
        // "/death foo bar" becomes "ssmpdeath foo bar", and the caller adds back the slash.
        return parts.length == 1
                ? targetCommand
                : targetCommand + " " + String.join(" ", Arrays.copyOfRange(parts, 1, parts.length));
    }

    private String normalizeBaseCommand(String rawCommand) {
        String lower = rawCommand.toLowerCase(Locale.ROOT);
        // The text after the first colon is kept, so "minecraft:tp" normalizes to "tp".
        int namespaceIndex = lower.indexOf(':');
        return namespaceIndex >= 0 ? lower.substring(namespaceIndex + 1) : lower;
    }

}
