// Stand-in Minecraft server (stubs/, see README): runs one plugin, with no game engine, networking or world generation beyond flat worlds.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server: three flat worlds, the players who joined, the commands from plugin.yml, the event
 * bus and the tick scheduler. Everything it has to say goes to one output, a line at a time.
 */
public class Server {
    /** The console: it may run every command, and what it is sent is printed as "[console] text". */
    public final class ConsoleSender implements CommandSender {
        @Override
        public void sendMessage(String message) {
            print("[console] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    }

    private final File root;
    private final Consumer<String> out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final BanList banList = new BanList();
    private final ConsoleSender console = new ConsoleSender();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> known = new LinkedHashMap<>();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, Integer> counts = new TreeMap<>();
    private JavaPlugin plugin;

    /** A server whose plugins keep their data under root/plugins. */
    public Server(File root, Consumer<String> out) {
        this.root = root;
        this.out = out;
        for (String name : List.of("world", "world_nether", "world_the_end")) {
            worlds.put(name, new World(name));
        }
        Bukkit.setServer(this);
    }

    public void print(String line) {
        out.accept(line);
    }

    /** Counts things that come in numbers, such as particles and spawns, to print them as one line each. */
    public void count(String what, int amount) {
        counts.merge(what, amount, Integer::sum);
    }

    public void flushCounts() {
        counts.forEach((what, amount) -> print(what + " x" + amount));
        counts.clear();
    }

    /**
     * Loads a plugin from a jar or a class folder: reads its plugin.yml, creates its main class,
     * registers its commands with their aliases and enables it.
     */
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionFile = loader.findResource("plugin.yml");
        if (descriptionFile == null) {
            throw new IllegalArgumentException(file + " has no plugin.yml");
        }
        YamlConfiguration description;
        try (var in = descriptionFile.openStream()) {
            description = YamlConfiguration.loadConfiguration(in);
        }
        String name = description.getString("name", null);
        plugin = (JavaPlugin) loader.loadClass(description.getString("main", null)).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(root, "plugins/" + name));
        ConfigurationSection declared = description.getConfigurationSection("commands");
        for (String command : declared == null ? List.<String>of() : declared.getKeys(false)) {
            List<String> aliases = description.getStringList("commands." + command + ".aliases");
            PluginCommand pluginCommand = new PluginCommand(command, plugin,
                    description.getString("commands." + command + ".usage", "/<command>"));
            commands.put(command.toLowerCase(Locale.ROOT), pluginCommand);
            aliases.forEach(alias -> commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), pluginCommand));
        }
        print("[server] enabling " + name + " " + description.getString("version", ""));
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plugin. */
    public void shutdown() {
        if (plugin != null) {
            print("[server] disabling " + plugin.getName());
            plugin.onDisable();
            plugin = null;
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleSender getConsoleSender() {
        return console;
    }

    public BanList getBanList() {
        return banList;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Collection<World> getWorlds() {
        return worlds.values();
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    /** A player who has joined, online or not. */
    public Player getKnownPlayer(String name) {
        return known.get(name.toLowerCase(Locale.ROOT));
    }

    public Player getPlayerExact(String name) {
        return online.get(name.toLowerCase(Locale.ROOT));
    }

    /** The player of that name, else the online player whose name starts with it and is closest in length. */
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        String prefix = name.toLowerCase(Locale.ROOT);
        return online.values().stream()
                .filter(player -> player.getName().toLowerCase(Locale.ROOT).startsWith(prefix))
                .min((a, b) -> a.getName().length() - b.getName().length())
                .orElse(null);
    }

    /** A player who has joined before, or a new profile for the name. */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = known.get(name.toLowerCase(Locale.ROOT));
        return player != null ? player : new Player(name);
    }

    /** Sounds by key; no other registry is kept. */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> getRegistry(Class<T> type) {
        if (type != Sound.class) {
            return null;
        }
        return key -> (T) Arrays.stream(Sound.values()).filter(sound -> sound.getKey().equals(key)).findFirst().orElse(null);
    }

    /** Brings a player online at the world spawn the first time, where they left after that. Banned names are refused. */
    public Player join(String name) {
        if (banList.isBanned(name)) {
            print("[join] " + name + " cannot join, banned: " + banList.getReason(name));
            return null;
        }
        String key = name.toLowerCase(Locale.ROOT);
        Player player = known.computeIfAbsent(key, unused -> {
            Player created = new Player(name);
            created.spawnAt(getWorld("world").getSpawnLocation());
            return created;
        });
        if (!player.isOnline()) {
            player.setOnline(true);
            online.put(key, player);
            PlayerJoinEvent event = pluginManager.callEvent(new PlayerJoinEvent(player, player.getName() + " joined the game"));
            print("[join] " + player.getName() + " joined");
            broadcast(event.getJoinMessage());
        }
        return player;
    }

    public void quit(Player player) {
        if (!player.isOnline()) {
            return;
        }
        PlayerQuitEvent event = pluginManager.callEvent(new PlayerQuitEvent(player, player.getName() + " left the game"));
        player.setOnline(false);
        online.remove(player.getName().toLowerCase(Locale.ROOT));
        print("[quit] " + player.getName() + " left");
        broadcast(event.getQuitMessage());
    }

    /** Sends a message to every online player; null sends nothing. */
    public void broadcast(String message) {
        if (message != null) {
            online.values().forEach(player -> player.sendMessage(message));
        }
    }

    /** Runs a command line (no slash) by name or alias; unknown names get "Unknown command". */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.trim().split("\\s+");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.execute(sender, parts[0].toLowerCase(Locale.ROOT), Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            print("[error] /" + parts[0] + " failed: " + e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    /** The completions for a command line (no slash); a trailing space asks for the next argument. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.stripLeading().split(" ", -1);
        PluginCommand command = getPluginCommand(parts[0]);
        return command == null ? List.of() : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Runs ticks: due tasks first, then every potion effect counts down one tick. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
            online.values().forEach(LivingEntity::tickEffects);
            for (World world : worlds.values()) {
                for (Entity entity : world.getEntities()) {
                    if (entity instanceof LivingEntity living) {
                        living.tickEffects();
                    }
                }
            }
        }
    }
}
