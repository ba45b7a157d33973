/*
 * Handles the plugin's admin commands and their tab completion. onCommand routes by the registered
 * command name, either to the main command's subcommand dispatcher or to the dedicated chat,
 * death, deathsound, fastregen and antiarmor commands. Each handler checks a permission and the
 * argument count, parses the argument with a small parse helper, writes the result through the
 * plugin's config or feature managers, and then messages the sender. Every handler returns true,
 * so a bad invocation is answered with this class's own usage text and not Bukkit's default.
 * onTabComplete follows the same command and argument shape from fixed suggestion lists and the
 * online player names.
 */
package com.galvelio.plugin.scriptedsmputils;

import com.galvelio.plugin.MainModules.util.SchedulerCompat;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CrossbowMeta;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class CommandManager implements CommandExecutor, TabCompleter {
    /**
     * Suggestions only, so the list is not what parseChatMode accepts. Both "disabled" and
     * "disable" are offered because each maps to DISABLED, while aliases such as "prox" or "off"
     * work but are not suggested.
     */
    private static final List<String> CHAT_MODES = List.of("proximity", "normal", "disabled", "disable");
    /**
     * "sound" is not a death action. It leads into the "/death sound set <sound>" branch that
     * handleDeathCommand checks before parsing an action.
     */
    private static final List<String> DEATH_MODES = List.of("ban", "kick", "normal", "sound");
    private static final List<String> DEATH_SOUND_SUBCOMMANDS = List.of("set");
    /**
     * Completions for the third argument of "/death sound set". The value typed there goes to the
     * config without being checked against this list.
     */
    private static final List<String> SOUND_SUGGESTIONS = List.of(
        "entity.wither.spawn",
        "entity.player.death",
        "entity.ender_dragon.death",
        "entity.warden.death",
        "entity.zombie.death"
    );
    private static final List<String> TOGGLES = List.of("on", "off");
    /**
     * These are the same nine names that normalizeSubcommand accepts. Adding a subcommand means
     * updating this list, that switch, handleMainCommand and sendUsage together.
     */
    private static final List<String> SUBCOMMANDS = List.of(
        "reload",
        "deathsound",
        "proximitychat",
        "nochat",
        "fastregen",
        "antiarmor",
        "freeze",
        "keepinventory",
        "optimization"
    );

    /**
     * The single access point to the config, freeze, fast-regen, anti-armor and optimization
     * managers used by the handlers below.
     */
    private final GalveLioUtils plugin;

    public CommandManager(GalveLioUtils plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The switch uses the registered command name rather than the label, so aliases reach the
        // same handler, while the label is passed on so usage lines echo what the player typed.
        // Only an unknown name returns false, which lets Bukkit print its own usage.
        return switch (cmd.getName().toLowerCase(Locale.ROOT)) {
            case "galvelio", "unstablesmp" -> handleMainCommand(sender, label, args);
            case "chat" -> handleChatCommand(sender, label, args);
            case "fastregen" -> handleFastRegenDirectCommand(sender, label, args);
            case "antiarmor" -> handleAntiArmorDirectCommand(sender, label, args);
            case "deathsound" -> handleDirectDeathSoundCommand(sender, label, args);
            case "death" -> handleDeathCommand(sender, label, args);
            default -> false;
        };
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The command name is lowercased once and then matched against each dedicated command
        // before falling through to the main command's subcommand completion.
        String name = command.getName().toLowerCase(Locale.ROOT);

        if (name.equals("chat")) {
            if (args.length == 1) {
                return filterByPrefix(args[0], CHAT_MODES);
            }

            return List.of();
        }

        if (name.equals("deathsound")) {
            if (args.length == 1) {
                return filterByPrefix(args[0], TOGGLES);
            }

            return List.of();
        }

        if (name.equals("death")) {
            if (args.length == 1) {
                return filterByPrefix(args[0], DEATH_MODES);
            }

            // The second argument of "/death sound" only completes to "set". The shorter form
            // "/death sound <name>" is still accepted when the command runs.
            if (args.length == 2 && args[0].equalsIgnoreCase("sound")) {
                return filterByPrefix(args[1], DEATH_SOUND_SUBCOMMANDS);
            }

            if (args.length == 3 && args[0].equalsIgnoreCase("sound") && args[1].equalsIgnoreCase("set")) {
                return filterByPrefix(args[2], SOUND_SUGGESTIONS);
            }

            return List.of();
        }

        // Both per-player commands take a target name as their only argument, so the first
        // argument completes from online players.
        if (name.equals("fastregen") || name.equals("antiarmor")) {
            if (args.length == 1) {
                return playerSuggestions(args[0]);
            }

            return List.of();
        }

        if (args.length == 1) {
            return filterByPrefix(args[0], SUBCOMMANDS);
        }

        // Hyphens are stripped here as well, so "fast-regen" completes players just like
        // "fastregen". An unknown first word gives no suggestions.
        String subcommand = normalizeSubcommand(args[0]);
        if (subcommand == null) {
            return List.of();
        }

        return switch (subcommand) {
            // Each branch offers completion only for the second argument; any later argument gets
            // an empty list.
            case "fastregen", "antiarmor" -> args.length == 2 ? playerSuggestions(args[1]) : List.of();
            case "deathsound", "proximitychat", "nochat", "keepinventory", "optimization" -> args.length == 2 ? filterByPrefix(args[1], TOGGLES) : List.of();
            default -> List.of();
        };
    }

    private boolean handleMainCommand(CommandSender sender, String label, String[] args) {
        // With no arguments, a player without the gui permission gets only the permission message.
        // Anyone else, including the console, gets the full usage list.
        if (args.length == 0) {
            if (sender instanceof Player && noPerm(sender, "scriptedsmputils.gui")) {
                return true;
            }

            sendUsage(sender, label);
            return true;
        }

        String subcommand = normalizeSubcommand(args[0]);
        if (subcommand == null) {
            sendUsage(sender, label);
            return true;
        }

        Player player = sender instanceof Player ? (Player) sender : null;
        // reload is the only subcommand the console may run. Toggles that need only a
        // CommandSender are still refused to non-players on this path.
        if (player == null && !subcommand.equals("reload")) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        return switch (subcommand) {
            case "reload" -> handleReload(sender, label, args);
            case "deathsound" -> handleDeathSound(sender, label, args);
            case "proximitychat" -> handleProximityChat(sender, label, args);
            case "nochat" -> handleNoChat(sender, label, args);
            // These two handlers and freeze take the cast Player, which the check above guarantees
            // is non-null for every case except reload.
            case "fastregen" -> handleFastRegenSubcommand(player, label, args);
            case "antiarmor" -> handleAntiArmorSubcommand(player, label, args);
            case "freeze" -> handleFreezeCommand(player);
            case "keepinventory" -> handleKeepInventoryCommand(sender, label, args);
            case "optimization" -> handleOptimizationCommand(sender, label, args);
            default -> {
                sendUsage(sender, label);
                yield true;
            }
        };
    }

    // === CHAT COMMAND (dedicated /chat) ===
    private boolean handleChatCommand(CommandSender sender, String label, String[] args) {
        // The permission is checked before the arguments, so an unpermitted sender never sees the
        // usage text.
        if (noPerm(sender, "scriptedsmputils.manage")) {
            return true;
        }

        if (args.length != 1) {
            sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " <proximity|normal|disabled>");
            return true;
        }

        // parseChatMode accepts more aliases than the usage line shows. For example "/chat prox"
        // sets PROXIMITY.
        ConfigManager.ChatMode chatMode = parseChatMode(args[0]);
        if (chatMode == null) {
            sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " <proximity|normal|disabled>");
            return true;
        }

        plugin.getConfigManager().setChatMode(chatMode);
        // The confirmation prints the enum name, so "/chat off" reports "disabled" rather than the
        // word typed.
        sender.sendMessage(ChatColor.GREEN + "Chat mode set to " + chatMode.name().toLowerCase(Locale.ROOT) + ".");
        return true;
    }

    /**
     * Builds a crossbow named Railgun with one arrow already loaded as a charged projectile and
     * adds it to the player's inventory. If the meta is null, a plain crossbow is given.
     */
    private void giveRailgun(Player player) {
        ItemStack railgun = new ItemStack(Material.CROSSBOW);
        CrossbowMeta meta = (CrossbowMeta) railgun.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("Railgun");
            // Damage is set only when the crossbow meta also implements Damageable, which guards
            // the cast.
            if (meta instanceof Damageable) {
                ((Damageable) meta).setDamage(464);
            }

            ItemStack ammo = new ItemStack(Material.ARROW);
            meta.addChargedProjectile(ammo);
            railgun.setItemMeta(meta);
        }

        player.getInventory().addItem(railgun);
    }

    /**
     * Same effect as "/galvelio deathsound <on|off>", but the toggle is the first argument and
     * console senders are allowed.
     */
    private boolean handleDirectDeathSoundCommand(CommandSender sender, String label, String[] args) {
        if (noPerm(sender, "scriptedsmputils.manage")) {
            return true;
        }

        if (args.length != 1) {
            sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " <on|off>");
            return true;
        }

        Boolean enabled = parseToggle(args[0]);
        if (enabled == null) {
            sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " <on|off>");
            return true;
        }

        plugin.getConfigManager().setDeathSoundEnabled(enabled);
        sender.sendMessage(ChatColor.GREEN + (enabled ? "Death sound enabled." : "Death sound disabled."));
        return true;
    }

    private boolean handleDeathCommand(CommandSender sender, String label, String[] args) {
        if (noPerm(sender, "scriptedsmputils.manage")) {
            return true;
        }

        // The "sound" branch is taken before the single-argument check, because its forms have two
        // or three arguments and would otherwise get the usage text.
        if (args.length >= 1 && args[0].equalsIgnoreCase("sound")) {
            return handleDeathSoundSetCommand(sender, label, args);
        }

        if (args.length != 1) {
            sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " <ban|kick|normal>");
            sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " sound set <sound>");
            return true;
        }

        ConfigManager.DeathAction deathAction = parseDeathAction(args[0]);
        if (deathAction == null) {
            sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " <ban|kick|normal>");
            sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " sound set <sound>");
            return true;
        }

        return setDeathMode(sender, deathAction);
    }

    /**
     * Accepts "/death sound <name>" or "/death sound set <name>". "/death sound set" alone, or any
     * other count, gets the usage line. The name is stored as typed, with no case change or
     * validation.
     */
    private boolean handleDeathSoundSetCommand(CommandSender sender, String label, String[] args) {
        if (args.length == 2 && !args[1].equalsIgnoreCase("set")) {
            plugin.getConfigManager().setDeathSound(args[1]);
            sender.sendMessage(ChatColor.GREEN + "Death sound set to " + args[1] + ".");
            return true;
        }

        if (args.length == 3 && args[1].equalsIgnoreCase("set")) {
            plugin.getConfigManager().setDeathSound(args[2]);
            sender.sendMessage(ChatColor.GREEN + "Death sound set to " + args[2] + ".");
            return true;
        }

        sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " sound set <sound>");
        return true;
    }

    private boolean setDeathMode(CommandSender sender, ConfigManager.DeathAction deathAction) {
        plugin.getConfigManager().setDeathAction(deathAction);
        // NONE is reported as "normal" to match the command word. For example, "/death off" parses
        // to NONE and prints "Death mode set to normal."
        String modeName = deathAction == ConfigManager.DeathAction.NONE ? "normal" : deathAction.name().toLowerCase(Locale.ROOT);
        sender.sendMessage(ChatColor.GREEN + "Death mode set to " + modeName + ".");
        return true;
    }

    /**
     * Unlike the fastregen subcommand, this path accepts console senders. The permission check
     * happens inside toggleFastRegen.
     */
    private boolean handleFastRegenDirectCommand(CommandSender sender, String label, String[] args) {
        if (args.length != 1) {
            sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " <player>");
            return true;
        }

        return toggleFastRegen(sender, args[0]);
    }

    private boolean handleAntiArmorDirectCommand(CommandSender sender, String label, String[] args) {
        if (args.length != 1) {
            sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " <player>");
            return true;
        }

        return toggleAntiArmor(sender, args[0]);
    }

    private boolean handleReload(CommandSender sender, String label, String[] args) {
        // The argument count is checked before the permission, so "/galvelio reload now" gets
        // usage even from a sender without the reload permission.
        if (args.length != 1) {
            sendUsage(sender, label);
            return true;
        }

        if (noPerm(sender, "scriptedsmputils.reload")) {
            return true;
        }

        // reloadAll is the only call in this class that reloads the plugin's configuration as a
        // whole.
        plugin.reloadAll();
        sender.sendMessage(ChatColor.GREEN + "GalveLioUtils configuration reloaded.");
        return true;
    }

    private boolean handleDeathSound(CommandSender sender, String label, String[] args) {
        Boolean enabled = requireManageToggle(sender, label, args, "deathsound");
        if (enabled == null) {
            return true;
        }

        plugin.getConfigManager().setDeathSoundEnabled(enabled);
        sender.sendMessage(ChatColor.GREEN + (enabled ? "Death sound enabled." : "Death sound disabled."));
        return true;
    }

    private boolean handleProximityChat(CommandSender sender, String label, String[] args) {
        Boolean enabled = requireManageToggle(sender, label, args, "proximitychat");
        if (enabled == null) {
            return true;
        }

        // A toggle over the three-state chat mode: on gives PROXIMITY and off gives NORMAL.
        // Turning it off while chat is DISABLED therefore also re-enables chat.
        plugin.getConfigManager().setChatMode(enabled ? ConfigManager.ChatMode.PROXIMITY : ConfigManager.ChatMode.NORMAL);
        sender.sendMessage(ChatColor.GREEN + (enabled ? "Proximity chat enabled." : "Proximity chat disabled."));
        return true;
    }

    private boolean handleNoChat(CommandSender sender, String label, String[] args) {
        Boolean enabled = requireManageToggle(sender, label, args, "nochat");
        if (enabled == null) {
            return true;
        }

        // Off always sets NORMAL, so "nochat off" also clears proximity mode if it was active.
        plugin.getConfigManager().setChatMode(enabled ? ConfigManager.ChatMode.DISABLED : ConfigManager.ChatMode.NORMAL);
        sender.sendMessage(ChatColor.GREEN + (enabled ? "No-chat mode enabled." : "No-chat mode disabled."));
        return true;
    }

    private boolean handleFastRegenSubcommand(Player player, String label, String[] args) {
        if (args.length != 2) {
            player.sendMessage(ChatColor.GOLD + "Usage: /" + label + " fastregen <player>");
            return true;
        }

        // args[1] holds the target, because args[0] is the subcommand word itself.
        return toggleFastRegen(player, args[1]);
    }

    private boolean handleAntiArmorSubcommand(Player player, String label, String[] args) {
        if (args.length != 2) {
            player.sendMessage(ChatColor.GOLD + "Usage: /" + label + " antiarmor <player>");
            return true;
        }

        return toggleAntiArmor(player, args[1]);
    }

    private boolean handleFreezeCommand(Player player) {
        if (noPerm(player, "scriptedsmputils.freeze")) {
            return true;
        }

        // The state is read back after toggling rather than predicted, so both messages report the
        // freeze state the manager actually ended in.
        plugin.getFreezeManager().toggleGlobalFreeze();
        boolean frozen = plugin.getFreezeManager().isGlobalFreezeEnabled();
        player.sendMessage(ChatColor.GREEN + "Server Freeze " + (frozen ? ChatColor.RED + "ENABLED" : ChatColor.GREEN + "DISABLED") + ChatColor.GREEN + "!");

        String message = frozen
            ? ChatColor.RED + "SERVER HAS BEEN FROZEN by " + player.getName()
            : ChatColor.GREEN + "SERVER HAS BEEN UNFROZEN by " + player.getName();
        // The broadcast goes through SchedulerCompat to every online player, including the player
        // who ran the command, who then sees both lines.
        SchedulerCompat.forEachOnlinePlayer(plugin, recipient -> recipient.sendMessage(message));
        return true;
    }

    private boolean handleKeepInventoryCommand(CommandSender sender, String label, String[] args) {
        Boolean enabled = requireManageToggle(sender, label, args, "keepinventory");
        if (enabled == null) {
            return true;
        }

        plugin.getConfigManager().setKeepInventoryEnabled(enabled);
        sender.sendMessage(ChatColor.GREEN + (enabled ? "Keep Inventory enabled." : "Keep Inventory disabled."));
        return true;
    }

    private boolean handleOptimizationCommand(CommandSender sender, String label, String[] args) {
        Boolean enabled = requireManageToggle(sender, label, args, "optimization");
        if (enabled == null) {
            return true;
        }

        plugin.getConfigManager().setOptimizationEnabled(enabled);
        // This runs after setOptimizationEnabled, so applying the configured state happens with
        // the new setting already stored.
        plugin.getOptimizationManager().applyConfiguredStateToAll();
        sender.sendMessage(ChatColor.GREEN + (enabled ? "Optimization enabled." : "Optimization disabled."));
        return true;
    }

    /**
     * Each call flips the target's current state, so running "/fastregen Steve" twice removes it
     * again. It returns true even when the target is not found.
     */
    private boolean toggleFastRegen(CommandSender sender, String targetName) {
        if (noPerm(sender, "scriptedsmputils.fastregen")) {
            return true;
        }

        // plugin.resolvePlayer decides how names are matched. A null result stops the toggle
        // before any manager is touched.
        Player target = plugin.resolvePlayer(targetName);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found.");
            return true;
        }

        if (plugin.getFastRegenManager().hasFastRegen(target)) {
            plugin.getFastRegenManager().removeFastRegen(target);
            sender.sendMessage(ChatColor.GREEN + target.getName() + " no longer has Fast Regen!");
            // The sender's reply is sent directly, while the target's notice goes through
            // SchedulerCompat.run bound to the target.
            SchedulerCompat.run(plugin, target, () -> target.sendMessage(ChatColor.RED + "Your Fast Regen has been disabled!"));
            return true;
        }

        plugin.getFastRegenManager().addFastRegen(target);
        sender.sendMessage(ChatColor.GREEN + target.getName() + " now has Fast Regen!");
        SchedulerCompat.run(plugin, target, () -> target.sendMessage(ChatColor.GOLD + "You now have Fast Regen! (2x food effectiveness)"));
        return true;
    }

    /**
     * Has the same structure as toggleFastRegen but uses the antiarmor permission and the
     * anti-armor-break manager. A repeat call on the same player removes the effect.
     */
    private boolean toggleAntiArmor(CommandSender sender, String targetName) {
        if (noPerm(sender, "scriptedsmputils.antiarmor")) {
            return true;
        }

        Player target = plugin.resolvePlayer(targetName);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found.");
            return true;
        }

        if (plugin.getAntiArmorBreakManager().hasAntiArmor(target)) {
            plugin.getAntiArmorBreakManager().removeAntiArmor(target);
            sender.sendMessage(ChatColor.GREEN + target.getName() + " no longer has Anti Armor Break!");
            SchedulerCompat.run(plugin, target, () -> target.sendMessage(ChatColor.RED + "Your Anti Armor Break has been disabled!"));
            return true;
        }

        plugin.getAntiArmorBreakManager().addAntiArmor(target);
        sender.sendMessage(ChatColor.GREEN + target.getName() + " now has Anti Armor Break!");
        SchedulerCompat.run(plugin, target, () -> target.sendMessage(ChatColor.GOLD + "You now have Anti Armor Break!"));
        return true;
    }

    /**
     * The sense is inverted: true means the sender is denied and has already been messaged, so
     * callers return at once.
     */
    private boolean noPerm(CommandSender sender, String permission) {
        if (sender.hasPermission(permission)) {
            return false;
        }

        sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
        return true;
    }

    /**
     * Returns null once the sender has already been told why, whether that is a missing
     * permission, a wrong argument count or an unrecognised value. Callers then just return true.
     * Example: "/galvelio nochat" has one argument, so it gets the usage line.
     */
    private Boolean requireManageToggle(CommandSender sender, String label, String[] args, String subcommand) {
        if (noPerm(sender, "scriptedsmputils.manage")) {
            return null;
        }

        if (args.length != 2) {
            sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " " + subcommand + " <on|off>");
            return null;
        }

        Boolean enabled = parseToggle(args[1]);
        if (enabled == null) {
            sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " " + subcommand + " <on|off>");
            return null;
        }

        return enabled;
    }

    /**
     * The match ignores case, so "Enabled" or "TRUE" parse. An unlisted word such as "yes" gives
     * null, and callers show usage for it.
     */
    private Boolean parseToggle(String rawValue) {
        return switch (rawValue.toLowerCase(Locale.ROOT)) {
            case "on", "enable", "enabled", "true" -> Boolean.TRUE;
            case "off", "disable", "disabled", "false" -> Boolean.FALSE;
            default -> null;
        };
    }

    private String normalizeSubcommand(String rawValue) {
        // The input is lowercased and all hyphens are removed before matching, so "Keep-Inventory"
        // becomes "keepinventory". Any other spelling returns null.
        String cleaned = rawValue.toLowerCase(Locale.ROOT).replace("-", "");
        return switch (cleaned) {
            case "reload", "deathsound", "proximitychat", "nochat", "fastregen", "antiarmor", "freeze", "keepinventory", "optimization" -> cleaned;
            default -> null;
        };
    }

    /**
     * "nochat" and "off" map to DISABLED here, although in handleProximityChat and handleNoChat
     * "off" means NORMAL.
     */
    private ConfigManager.ChatMode parseChatMode(String rawValue) {
        return switch (rawValue.toLowerCase(Locale.ROOT)) {
            case "proximity", "prox" -> ConfigManager.ChatMode.PROXIMITY;
            case "normal", "default", "public" -> ConfigManager.ChatMode.NORMAL;
            case "disabled", "disable", "off", "nochat" -> ConfigManager.ChatMode.DISABLED;
            default -> null;
        };
    }

    private ConfigManager.DeathAction parseDeathAction(String rawValue) {
        return switch (rawValue.toLowerCase(Locale.ROOT)) {
            case "ban" -> ConfigManager.DeathAction.BAN;
            case "kick" -> ConfigManager.DeathAction.KICK;
            // Three words map to NONE, which setDeathMode always reports as "normal".
            case "normal", "none", "off" -> ConfigManager.DeathAction.NONE;
            default -> null;
        };
    }

    private List<String> playerSuggestions(String rawValue) {
        String prefix = rawValue.toLowerCase(Locale.ROOT);
        // The LinkedHashSet drops duplicate names before filtering, so each name is suggested
        // once.
        Set<String> suggestions = new LinkedHashSet<>();

        for (Player player : Bukkit.getOnlinePlayers()) {
            suggestions.add(player.getName());
        }

        // The match ignores case and so does the sort. For example, prefix "al" gives ["alex",
        // "Alice"] from players Alice, alex and Bob.
        return suggestions.stream()
            .filter(value -> value.toLowerCase(Locale.ROOT).startsWith(prefix))
            .sorted(String.CASE_INSENSITIVE_ORDER)
            .collect(Collectors.toList());
    }

    /**
     * The input list's order is kept. An empty prefix matches every value, because every string
     * starts with "". For example, "d" on CHAT_MODES gives ["disabled", "disable"].
     */
    private List<String> filterByPrefix(String rawValue, List<String> values) {
        String prefix = rawValue.toLowerCase(Locale.ROOT);
        return values.stream()
            .filter(value -> value.toLowerCase(Locale.ROOT).startsWith(prefix))
            .collect(Collectors.toList());
    }

    /**
     * When the material has no meta, the bare item is returned without the name or lore. Otherwise
     * the lore lines keep the order they were passed in.
     */
    private ItemStack createItem(Material material, String name, String... loreLines) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return item;
        }

        meta.setDisplayName(name);
        meta.setLore(List.of(loreLines));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Builds a gray "Status:" prefix followed by a green ON or a red OFF.
     */
    private String statusLine(boolean enabled) {
        return ChatColor.GRAY + "Status: " + (enabled ? ChatColor.GREEN + "ON" : ChatColor.RED + "OFF");
    }

    /**
     * One line per subcommand, each with the label as typed. This list must stay in step with
     * SUBCOMMANDS and handleMainCommand.
     */
    private void sendUsage(CommandSender sender, String label) {
        sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " reload");
        sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " deathsound <on|off>");
        sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " proximitychat <on|off>");
        sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " nochat <on|off>");
        sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " fastregen <player>");
        sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " antiarmor <player>");
        sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " freeze");
        sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " keepinventory <on|off>");
        sender.sendMessage(ChatColor.GOLD + "Usage: /" + label + " optimization <on|off>");
    }
}
