package com.galvelio.plugin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import standin.Console;

/**
 * Boots the plugin in the stand-in server as the server's console does, from plugin.yml in
 * target/classes with a data folder in a temporary directory, and plays console lines.
 */
final class Boot implements AutoCloseable {
    final Path dir;
    final Server server;
    final JavaPlugin plugin;
    private final List<String> out = new ArrayList<>();
    private final Console console;
    private boolean stopped;

    Boot() {
        this(tempDir());
    }

    /** A server on an existing folder, as after a restart. */
    Boot(Path dir) {
        this.dir = dir;
        server = new Server(dir.toFile(), out::add);
        try {
            plugin = server.loadPlugin(new File("target/classes"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        console = new Console(server);
    }

    private static Path tempDir() {
        try {
            return Files.createTempDirectory("galvelio");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plays the lines and returns what they printed. */
    String run(String... lines) {
        int from = out.size();
        for (String line : lines) {
            stopped |= !console.run(line);
        }
        return String.join("\n", out.subList(from, out.size()));
    }

    /** Everything printed since the server started. */
    String log() {
        return String.join("\n", out);
    }

    Player player(String name) {
        return server.getKnownPlayer(name);
    }

    Path file(String name) {
        return dir.resolve("plugins/GalveLioUtils/" + name);
    }

    /** Changes config.yml on disk and reloads the plugin, as an admin does. */
    String configure(Map<String, Object> values) {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file("config.yml").toFile());
        values.forEach(config::set);
        try {
            config.save(file("config.yml").toFile());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return run("/galvelio reload");
    }

    List<Entity> entities(EntityType type) {
        return server.getWorlds().stream().flatMap(world -> world.getEntities().stream())
                .filter(entity -> entity.getType() == type).collect(Collectors.toList());
    }

    @Override
    public void close() {
        if (!stopped) {
            run("stop");
        }
    }
}
