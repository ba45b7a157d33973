/*
 * Serves two commands through one executor: osauth grants an online player timed strike access
 * through Authorization, and orbitalstrike either schedules a strike at coordinates or adds items
 * built by OrbitalStrikeRods to a player's inventory. shouldHandleGiveFishingItem picks between
 * those two paths for both execution and tab completion, so an argument shape is classified the
 * same way in each. Strikes are scheduled with SchedulerCompat at the target location after the
 * configured rod delay. Every handler returns true, so bad input is dropped without Bukkit's usage
 * message.
 */
package com.galvelio.plugin.MainModules.command;

import com.galvelio.plugin.MainModules.GalveLio;
import com.galvelio.plugin.MainModules.util.Authorization;
import com.galvelio.plugin.MainModules.util.OrbitalHelpler;
import com.galvelio.plugin.MainModules.util.OrbitalStrikeRods;
import com.galvelio.plugin.MainModules.util.SchedulerCompat;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Handles /osauth, /orbitalstrike, and item-granting paths for strike rods/items.
 */
public class GetOrbitalCommands implements CommandExecutor, TabCompleter {
    /**
     * DEFAULT_RINGS applies to coordinate nukes given no ring size; MAX_RINGS caps ring arguments
     * on both the strike and the nuke-item path.
     */
    private static final int DEFAULT_RINGS = 10;
    private static final int MAX_RINGS = 32;

    private final GalveLio plugin;

    public GetOrbitalCommands(GalveLio plugin) {
        this.plugin = plugin;
    }

    /** Dispatches command entrypoints and returns true when handled. */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Switching on the registered name rather than the typed label routes aliases the same
        // way.
        switch (command.getName().toLowerCase(Locale.ROOT)) {
            case "osauth" -> {
                return handleOsauth(sender, args);
            }
            case "orbitalstrike" -> {
                return handleOrbitalCommand(sender, label, args);
            }
            default -> {
                return false;
            }
        }
    }

    /** Builds tab suggestions per command path/argument index. */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = switch (command.getName().toLowerCase(Locale.ROOT)) {
            case "osauth" -> completeOsauth(args);
            case "orbitalstrike" -> completeOrbitalCommand(args);
            default -> Collections.emptyList();
        };

        // Suggestions are filtered case-insensitively by the argument being typed, so "NU" keeps
        // "nuke"; with no arguments the empty prefix keeps every suggestion.
        String prefix = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
        return completions.stream()
                .filter(value -> value.toLowerCase(Locale.ROOT).startsWith(prefix))
                .collect(Collectors.toList());
    }

    /** Shared command body used by /orbitalstrike to support give-item and strike syntax. */
    private boolean handleOrbitalCommand(CommandSender sender, String label, String[] args) {
        String commandLabel = "/" + label;
        // The item form is tested first, and anything it does not claim falls through to strike
        // syntax.
        if (shouldHandleGiveFishingItem(args)) {
            return handleGiveFishingItem(sender, commandLabel, args);
        }
        return handleOrbitalStrike(sender, commandLabel, args);
    }

    /** Handles /osauth validation and authorization mutation. */
    private boolean handleOsauth(CommandSender sender, String[] args) {
        if (!sender.hasPermission("orbitalstrike.osauth")) {
            // Returning true instead of false keeps Bukkit from printing the plugin.yml usage
            // text, so rejected senders get no feedback.
            return true;
        }
        if (args.length != 2) {
            return true;
        }

        // Bukkit.getPlayer only finds online players, so an offline name ends the command.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            return true;
        }

        Integer seconds = parseInteger(args[1]);
        // Grants must be 1 to 86400 seconds; for example, "/osauth <player> 600" authorizes ten
        // minutes.
        if (seconds == null || seconds < 1 || seconds > 86400) {
            return true;
        }
        Authorization.authorize(target, seconds);
        return true;
    }

    /** Validates strike permission and dispatches strike parsing. */
    private boolean handleOrbitalStrike(CommandSender sender, String commandLabel, String[] args) {
        // Access needs either the admin permission or, for players only, a current Authorization
        // grant.
        if (!hasStrikeAccess(sender)) {
            return true;
        }
        if (args.length == 0) {
            return true;
        }
        return handleCoordinateStrike(sender, commandLabel, args);
    }

    /** Parses coordinate strike syntax and schedules nuke/stab according to config delay. */
    private boolean handleCoordinateStrike(CommandSender sender, String commandLabel, String[] args) {
        // Strike syntax is payload x y z, optionally followed by a world and a ring size.
        if (args.length < 4) {
            return true;
        }

        String payload = args[0];
        Integer x = parseInteger(args[1]);
        Integer y = parseInteger(args[2]);
        Integer z = parseInteger(args[3]);
        if (x == null || y == null || z == null) {
            return true;
        }

        World world = null;
        Integer ringSize = null;

        // The fifth argument is tried as a world first and otherwise read as a ring size: "nuke 0
        // 64 0 nether 5" strikes the nether with 5 rings, while "nuke 0 64 0 5" uses 5 rings in
        // the default world.
        if (args.length >= 5) {
            World candidateWorld = resolveWorld(args[4]);
            if (candidateWorld != null) {
                world = candidateWorld;
                if (args.length >= 6) {
                    ringSize = parseInteger(args[5]);
                }
            } else {
                ringSize = parseInteger(args[4]);
            }
        }

        // Without an explicit world, a player strikes their own world and the console uses the
        // world named "world"; if that world is absent the command ends.
        if (world == null) {
            if (sender instanceof Player player) {
                world = player.getWorld();
            } else {
                world = Bukkit.getWorld("world");
                if (world == null) {
                    return true;
                }
            }
        }

        // A ring argument that fails to parse leaves ringSize null and falls back to
        // DEFAULT_RINGS; only parsed values outside 1 to MAX_RINGS reject the command.
        if (ringSize != null && (ringSize < 1 || ringSize > MAX_RINGS)) {
            return true;
        }

        int finalRingSize = ringSize != null ? ringSize : DEFAULT_RINGS;
        // The delay is read once here, so every strike from this call uses the same configured
        // delay.
        long delayTicks = getRodDelayTicks();
        Location targetLocation = new Location(world, x, y, z);

        if (payload.equalsIgnoreCase("nuke")) {
            // The world is copied into an effectively final local so the lambda can capture it.
            World finalWorld = world;
            // The nuke is spawned 72 blocks above the given y, so a target at y 64 spawns it at y
            // 136.
            SchedulerCompat.runLater(plugin, targetLocation, delayTicks, () ->
                    OrbitalHelpler.spawnNuke(finalWorld, x, y + 72, z, finalRingSize));
            return true;
        }

        if (payload.equalsIgnoreCase("stab")) {
            World finalWorld = world;
            // spawnStab receives its coordinates in x, z, y order.
            SchedulerCompat.runLater(plugin, targetLocation, delayTicks, () ->
                    OrbitalHelpler.spawnStab(finalWorld, x, z, y));
            return true;
        }

        // Unrecognized payloads schedule nothing and still count as handled.
        return true;
    }

    /** Parses /orbitalstrike give variants and grants matching rod/item amounts. */
    private boolean handleGiveFishingItem(CommandSender sender, String commandLabel, String[] args) {
        if (!sender.hasPermission("orbitalstrike.admin")) {
            return true;
        }
        if (args.length < 2) {
            return true;
        }

        String payload = args[0];
        Integer amount = parseInteger(args[1]);
        // Each command grants 1 to 64 copies, each added through its own addItem call.
        if (amount == null || amount < 1 || amount > 64) {
            return true;
        }

        Player targetPlayer = null;
        // The last argument becomes the recipient only when it names an online player; otherwise
        // the sender must be a player and receives the items.
        String lastArg = args[args.length - 1];
        Player possibleTarget = Bukkit.getPlayer(lastArg);
        if (possibleTarget != null) {
            targetPlayer = possibleTarget;
        } else {
            if (!(sender instanceof Player player)) {
                return true;
            }
            targetPlayer = player;
        }

        if (payload.equalsIgnoreCase("railgun")) {
            // Railgun items are always built with the "straight" mode, 1.0 and 10 shots.
            int shotCount = 10;
            for (int i = 0; i < amount; i++) {
                targetPlayer.getInventory().addItem(OrbitalStrikeRods.createRailgun(plugin, "straight", 1.0, shotCount));
            }
            return true;
        }

        if (payload.equalsIgnoreCase("stab")) {
            for (int i = 0; i < amount; i++) {
                targetPlayer.getInventory().addItem(OrbitalStrikeRods.createStabShot(plugin));
            }
            return true;
        }

        if (payload.equalsIgnoreCase("nuke")) {
            Integer ringSize = null;
            if (args.length >= 3) {
                // Index 2 is a ring size unless it was the recipient's name: "nuke 2 <player>"
                // gives ring size null, while "nuke 2 8 <player>" gives 8.
                if (possibleTarget == null || args.length >= 4) {
                    ringSize = parseInteger(args[2]);
                    if (ringSize == null || ringSize < 1 || ringSize > MAX_RINGS) {
                        return true;
                    }
                }
            }
            for (int i = 0; i < amount; i++) {
                targetPlayer.getInventory().addItem(OrbitalStrikeRods.createNukeShot(plugin, ringSize));
            }
            return true;
        }

        if (payload.equalsIgnoreCase("wolf")) {
            // Wolf count defaults to 150 and only 1 to 500 is accepted.
            int wolfAmount = 150;
            if (args.length >= 3) {
                if (possibleTarget == null || args.length >= 4) {
                    Integer parsedWolfAmount = parseInteger(args[2]);
                    if (parsedWolfAmount == null || parsedWolfAmount < 1) {
                        return true;
                    }
                    if (parsedWolfAmount > 500) {
                        return true;
                    }
                    wolfAmount = parsedWolfAmount;
                }
            }
            for (int i = 0; i < amount; i++) {
                targetPlayer.getInventory().addItem(OrbitalStrikeRods.createOrbitalWolf(plugin, wolfAmount));
            }
            return true;
        }

        if (payload.equalsIgnoreCase("stasis")) {
            // Coordinates sit at indexes 2 to 4, and one more slot is needed when the last
            // argument names the recipient; the recipient's current world name is stored with
            // them.
            int reqLength = possibleTarget == null ? 5 : 6;
            if (args.length < reqLength) {
                return true;
            }
            Integer x = parseInteger(args[2]);
            if (x == null) {
                return true;
            }
            Integer y = parseInteger(args[3]);
            if (y == null) {
                return true;
            }
            Integer z = parseInteger(args[4]);
            if (z == null) {
                return true;
            }
            for (int i = 0; i < amount; i++) {
                targetPlayer.getInventory().addItem(OrbitalStrikeRods.createStasis(plugin, x, y, z, targetPlayer.getWorld().getName()));
            }
            return true;
        }

        if (payload.equalsIgnoreCase("totem-stasis")) {
            // Uses the same argument layout and world handling as stasis.
            int reqLength = possibleTarget == null ? 5 : 6;
            if (args.length < reqLength) {
                return true;
            }
            Integer x = parseInteger(args[2]);
            if (x == null) {
                return true;
            }
            Integer y = parseInteger(args[3]);
            if (y == null) {
                return true;
            }
            Integer z = parseInteger(args[4]);
            if (z == null) {
                return true;
            }
            for (int i = 0; i < amount; i++) {
                targetPlayer.getInventory().addItem(OrbitalStrikeRods.createTotemStasis(plugin, x, y, z, targetPlayer.getWorld().getName()));
            }
            return true;
        }

        if (payload.equalsIgnoreCase("darkness")) {
            int durationSeconds = 25;
            double range = 50.0;
            // Next optional slot: duration, then range. The last argument is left for the player
            // slot and not parsed only when it named an online player.
            int checkIndex = 2;
            
            // Duration must carry a unit suffix; for example, "darkness 1 5m 80" gives 300 seconds
            // and range 80.
            if (args.length >= 3 && !(possibleTarget != null && checkIndex == args.length - 1)) {
                Integer parsedDuration = parseDurationSeconds(args[checkIndex]);
                if (parsedDuration != null) {
                    durationSeconds = parsedDuration;
                    checkIndex++;
                }
            }
            
            // If the duration slot failed to parse, checkIndex is still 2, so that same argument
            // is tried as the range: "darkness 1 30 80" gives range 30 and ignores 80. A range
            // outside 1 to 1000 keeps 50.
            if (args.length >= 4 && !(possibleTarget != null && checkIndex == args.length - 1)) {
                Double parsedRange = parseDouble(args[checkIndex]);
                if (parsedRange != null && parsedRange >= 1 && parsedRange <= 1000) {
                    range = parsedRange;
                }
            }
            
            for (int i = 0; i < amount; i++) {
                targetPlayer.getInventory().addItem(OrbitalStrikeRods.createDarkness(plugin, durationSeconds, range));
            }
            return true;
        }
        
        return true;
    }

    /** Tab completion for /osauth (player names + duration suggestions). */
    private List<String> completeOsauth(String[] args) {
        // The first slot suggests online player names and the second suggests common grant lengths
        // in seconds.
        if (args.length == 1) {
            return Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .collect(Collectors.toList());
        }
        if (args.length == 2) {
            return List.of("60", "300", "600", "1800", "3600");
        }
        return Collections.emptyList();
    }

    /** Dispatches /orbitalstrike tab completion by command shape. */
    private List<String> completeOrbitalCommand(String[] args) {
        // The first slot lists every payload of both forms before any routing is decided.
        if (args.length == 1) {
            return List.of("nuke", "stab", "wolf", "stasis", "totem-stasis", "railgun", "darkness");
        }
        // Classification matches execution, so "nuke 1 2" counts as item form until a parseable z
        // coordinate is typed.
        if (shouldHandleGiveFishingItem(args)) {
            return completeGiveFishingItem(args);
        }
        return completeOrbitalStrike(args);
    }

    /** Tab completes coordinate strike payload and optional world arg. */
    private List<String> completeOrbitalStrike(String[] args) {
        if (args.length == 1) {
            return List.of("nuke", "stab");
        }
        // These aliases match the ones resolveWorld accepts in the fifth slot.
        if (args.length == 5) {
            return List.of("overworld", "nether", "end");
        }
        return Collections.emptyList();
    }

    /** Tab completes give-item modes and coordinate placeholders. */
    private List<String> completeGiveFishingItem(String[] args) {
        if (args.length == 1) {
            return List.of("stab", "nuke", "wolf", "stasis", "totem-stasis", "railgun", "darkness");
        }
        // Only railgun gets amount suggestions.
        if (args.length == 2 && args[0].equalsIgnoreCase("railgun")) {
            return List.of("1", "16", "32", "64");
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("stasis")) {
            return List.of("<x>");
        }
        if (args.length == 4 && args[0].equalsIgnoreCase("stasis")) {
            return List.of("<y>");
        }
        if (args.length == 5 && args[0].equalsIgnoreCase("stasis")) {
            return List.of("<z>");
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("totem-stasis")) {
            return List.of("<x>");
        }
        if (args.length == 4 && args[0].equalsIgnoreCase("totem-stasis")) {
            return List.of("<y>");
        }
        if (args.length == 5 && args[0].equalsIgnoreCase("totem-stasis")) {
            return List.of("<z>");
        }
        return Collections.emptyList();
    }

    /** Detects whether /orbitalstrike should route to item format (vs coordinate strike). */
    private boolean shouldHandleGiveFishingItem(String[] args) {
        // Empty arguments go to the strike path, which then returns without acting.
        if (args.length == 0) {
            return false;
        }

        String payload = args[0].toLowerCase(Locale.ROOT);
        if (isGiveOnlyPayload(payload)) {
            return true;
        }
        if (!isSharedStrikeAndItemPayload(payload)) {
            return false;
        }
        // For nuke and stab, three integer coordinates mean a strike: "nuke 0 64 0" strikes, while
        // "nuke 2" grants two items.
        return !looksLikeCoordinateStrike(args);
    }

    /** True for payloads that are item-only and cannot accept strike syntax. */
    private boolean isGiveOnlyPayload(String payload) {
        return switch (payload) {
            case "wolf", "stasis", "totem-stasis", "railgun", "darkness" -> true;
            default -> false;
        };
    }

    /** True for payloads that can represent either strike targets or item names. */
    private boolean isSharedStrikeAndItemPayload(String payload) {
        return payload.equals("nuke") || payload.equals("stab");
    }

    /** Heuristic check for /orbitalstrike <payload> <x> <y> <z> coordinate form. */
    private boolean looksLikeCoordinateStrike(String[] args) {
        // Only the argument shape is checked, so a player allowed to strike who types "stab 3"
        // reaches the item path, which needs the admin permission.
        return args.length >= 4
                && parseInteger(args[1]) != null
                && parseInteger(args[2]) != null
                && parseInteger(args[3]) != null;
    }

    /** Returns whether the sender can issue strike commands. */
    private boolean hasStrikeAccess(CommandSender sender) {
        if (sender.hasPermission("orbitalstrike.admin")) {
            return true;
        }
        if (sender instanceof Player player) {
            return Authorization.isAuthorized(player);
        }
        return false;
    }

    /** Converts configured rod delay seconds to ticks for scheduler delivery. */
    private long getRodDelayTicks() {
        // Fractional seconds convert and truncate: 2.5 seconds gives 50 ticks, and 0.04 seconds
        // gives 0.
        return (long) (plugin.cfg().getOrbitalRodDelaySeconds() * 20.0);
    }

    /** Resolves friendly world aliases and explicit world names. */
    private World resolveWorld(String input) {
        return switch (input.toLowerCase(Locale.ROOT)) {
            // Aliases map to the default world folder names; any other input is looked up as an
            // exact world name.
            case "overworld", "world" -> Bukkit.getWorld("world");
            case "nether", "the_nether", "world_nether" -> Bukkit.getWorld("world_nether");
            case "end", "the_end", "world_the_end" -> Bukkit.getWorld("world_the_end");
            default -> Bukkit.getWorld(input);
        };
    }

    /** Parses integers safely. */
    private Integer parseInteger(String value) {
        try {
            // Non-numeric or out-of-range text returns null, which callers treat as absent or
            // invalid.
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /** Parses doubles safely. */
    private Double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /** Parses durations like 30s, 5m or 1h into seconds. */
    private Integer parseDurationSeconds(String value) {
        try {
            String normalized = value.toLowerCase(Locale.ROOT).trim();
            // After lowercasing and trimming, the value must be digits followed by one of s, m or
            // h, so "90" and "1.5m" return null; "5m" gives 300 and "2h" gives 7200.
            if (!normalized.matches("\\d+[smh]")) {
                return null;
            }
            
            // A digit run too long for an int throws NumberFormatException here, and the catch
            // turns it into null.
            int amount = Integer.parseInt(normalized.substring(0, normalized.length() - 1));
            char unit = normalized.charAt(normalized.length() - 1);
            
            return switch (unit) {
                case 's' -> amount;
                case 'm' -> amount * 60;
                case 'h' -> amount * 3600;
                default -> null;
            };
        } catch (Exception e) {
            return null;
        }
    }
}
