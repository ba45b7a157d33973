// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * A plugin's base class: its data folder plugins/&lt;name&gt;/, its config.yml there with the
 * jar's config.yml as the defaults, its commands and a logger that prints to the console.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private File configFile;
    private FileConfiguration config;
    private final Logger logger = Logger.getAnonymousLogger();

    /** Called by the server once, before onEnable. */
    public final void init(Server owner, String pluginName, File folder) {
        server = owner;
        name = pluginName;
        dataFolder = folder;
        configFile = new File(folder, "config.yml");
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                owner.print("[" + pluginName + "] " + record.getLevel() + ": " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public String getName() {
        return name;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String commandName) {
        PluginCommand command = server.getPluginCommand(commandName);
        return command != null && command.getPlugin() == this ? command : null;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml again from disk, with the jar's config.yml as its defaults. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile);
        try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (bundled != null) {
                config.setDefaults(YamlConfiguration.loadConfiguration(bundled));
            }
        } catch (IOException e) {
            logger.severe("Cannot read the bundled config.yml: " + e.getMessage());
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.severe("Cannot save " + configFile + ": " + e.getMessage());
        }
    }

    /** Copies the jar's config.yml into the data folder, only when the file is missing. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (bundled == null) {
                throw new IOException("the jar has no config.yml");
            }
            dataFolder.mkdirs();
            Files.copy(bundled, configFile.toPath());
        } catch (IOException e) {
            logger.severe("Cannot save the default config.yml: " + e.getMessage());
        }
    }
}
