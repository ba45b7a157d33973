/*
 * Boots the plugin: onEnable writes the default config, builds and loads ConfigValues and Data,
 * wires the immortal, osauth, orbitalstrike and mafia commands, registers the listeners and then
 * starts a repeating save of Data. Config and data are loaded first, so cfg() and data() already
 * return loaded objects when any command or listener is constructed. onDisable stops the save
 * task, clears Authorization and saves once more. reloadAll re-reads config and data and restarts
 * the save task so a changed interval takes effect.
 */
package com.galvelio.plugin.MainModules;

import com.galvelio.plugin.MainModules.command.GetOrbitalCommands;
import com.galvelio.plugin.MainModules.command.ImmortalCommand;
import com.galvelio.plugin.MainModules.command.MafiaTagger;
import com.galvelio.plugin.MainModules.config.ConfigValues;
import com.galvelio.plugin.MainModules.listener.FishingRodListener;
import com.galvelio.plugin.MainModules.listener.ImmortalCommandListener;
import com.galvelio.plugin.MainModules.listener.RailgunListener;
import com.galvelio.plugin.MainModules.storage.Data;
import com.galvelio.plugin.MainModules.util.Authorization;
import com.galvelio.plugin.MainModules.util.SchedulerCompat;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point for GalveLio.
 * Initializes commands, listeners, data storage, and auto-save scheduling.
 */
public class GalveLio extends JavaPlugin {
    private ConfigValues configValues;
    private Data dataStore;

    /**
     * Handle of the repeating save task; null while auto-save is off or stopped, which
     * stopAutoSaveTask checks before cancelling.
     */
    private SchedulerCompat.TaskHandle autoSaveTask;

    @Override
    public void onEnable() {
        // Bukkit writes the bundled config.yml only when no config file exists yet, so edits on
        // disk are kept.
        saveDefaultConfig();
        configValues = new ConfigValues(this);
        configValues.reload();

        dataStore = new Data(this);
        dataStore.load();

        Bukkit.getPluginManager().registerEvents(new ImmortalCommandListener(this), this);
        ImmortalCommand immortalCommand = new ImmortalCommand(this);
        // getCommand returns null when plugin.yml does not declare the command; a missing entry is
        // only logged, so the rest of the plugin still enables.
        PluginCommand immortal = getCommand("immortal");
        if (immortal != null) {
            immortal.setExecutor(immortalCommand);
            immortal.setTabCompleter(immortalCommand);
        } else {
            getLogger().severe("Command 'immortal' missing from plugin.yml!");
        }

        GetOrbitalCommands orbitalStrikeCommand = new GetOrbitalCommands(this);
        // One GetOrbitalCommands instance serves both commands; its onCommand switches on the
        // registered command name.
        configureCommand("osauth", orbitalStrikeCommand, orbitalStrikeCommand);
        configureCommand("orbitalstrike", orbitalStrikeCommand, orbitalStrikeCommand);

        MafiaTagger mafiaManager = new MafiaTagger(this);
        configureCommand("mafia", mafiaManager, mafiaManager);

        Bukkit.getPluginManager().registerEvents(new FishingRodListener(this), this);
        Bukkit.getPluginManager().registerEvents(new RailgunListener(this), this);
        // The MafiaTagger instance is registered both as the mafia command handler and as an event
        // listener, so both paths share one object.
        Bukkit.getPluginManager().registerEvents(mafiaManager, this);

        startAutoSaveTask();
    }

    @Override
    public void onDisable() {
        // Cancelling first stops further scheduled saves before the final save below.
        stopAutoSaveTask();
        Authorization.clearAll();
        // dataStore stays null if onEnable failed before creating it, and this guard avoids a
        // NullPointerException during shutdown.
        if (dataStore != null) {
            dataStore.save();
        }
    }

    public ConfigValues cfg() {
        return configValues;
    }

    public Data data() {
        return dataStore;
    }

    /** Reloads config, data, and auto-save schedule. */
    public void reloadAll() {
        reloadConfig();
        configValues.reload();
        dataStore.load();
        // startAutoSaveTask cancels the previous task itself, so a reload never leaves two save
        // loops running.
        startAutoSaveTask();
    }

    /** Starts the periodic data save task when enabled in config. */
    private void startAutoSaveTask() {
        stopAutoSaveTask();
        int intervalSeconds = configValues.getAutoSaveIntervalSeconds();
        // An interval of 0 or less disables auto-save entirely.
        if (intervalSeconds > 0) {
            // Seconds become ticks at 20 per second, used for both the first delay and the period;
            // the 20L keeps the product a long, so 300 seconds gives 6000 ticks.
            autoSaveTask = SchedulerCompat.runAtFixedRateGlobal(
                    this,
                    intervalSeconds * 20L,
                    intervalSeconds * 20L,
                    task -> dataStore.save()
            );
        }
    }

    /** Cancels the auto-save task when present. */
    private void stopAutoSaveTask() {
        if (autoSaveTask != null) {
            autoSaveTask.cancel();
            autoSaveTask = null;
        }
    }

    /** Wires command executor/tab completer safely; logs severe if command missing. */
    private void configureCommand(String name, CommandExecutor executor, TabCompleter completer) {
        PluginCommand command = getCommand(name);
        if (command == null) {
            // The supplier form builds the message string only when severe logging is enabled.
            getLogger().severe(() -> "Command '" + name + "' missing from plugin.yml!");
        } else {
            command.setExecutor(executor);
            command.setTabCompleter(completer);
        }
    }
}
