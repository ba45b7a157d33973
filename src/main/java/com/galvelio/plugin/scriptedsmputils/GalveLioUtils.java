/*
 * Plugin entry point built on the GalveLio base class. On enable it creates one ConfigManager and
 * hands it to each feature manager, restores the saved freeze state, starts the regen task and
 * applies the view-distance settings to online players. It then binds six commands to a single
 * CommandManager and registers the listeners. onDisable stops regen and lifts the freeze before
 * the parent shutdown. reloadAll re-reads the config and re-applies the same three pieces of
 * state.
 */
package com.galvelio.plugin.scriptedsmputils;

import com.galvelio.plugin.MainModules.GalveLio;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;

/**
 * Main class for GalveLio Utils.
 * Handles feature modules inheriting core framework from GalveLio.
 */
public class GalveLioUtils extends GalveLio {

    /**
     * Set at the top of onEnable; it stays null until then.
     */
    private static GalveLioUtils instance;

    private ConfigManager configManager;
    private FastRegenManager fastRegenManager;
    private NoArmorBreakListener antiArmorBreakManager;
    private FreezeManager freezeManager;
    private OptimizationManager optimizationManager;

    @Override
    public void onEnable() {
        // Set instance before the parent startup runs
        instance = this;

        // The manager fields below are still null while the parent startup runs, so their getters
        // return null if called during super.onEnable.
        super.onEnable();

        configManager = new ConfigManager(this);
        fastRegenManager = new FastRegenManager(this, configManager);
        antiArmorBreakManager = new NoArmorBreakListener(configManager);
        freezeManager = new FreezeManager(this, configManager);
        optimizationManager = new OptimizationManager(this, configManager);

        // Runs before freezeManager is registered as a listener. When the saved state is enabled,
        // players already online are frozen at once.
        freezeManager.loadPersistedState(configManager.isFreezeEnabled());
        fastRegenManager.startRegenTask();
        optimizationManager.applyConfiguredStateToAll();

        // One CommandManager instance is the executor and tab completer for all six commands, so
        // any state it keeps is shared across them.
        CommandManager commandManager = new CommandManager(this);
        registerCommand("galvelio", commandManager);
        registerCommand("chat", commandManager);
        registerCommand("death", commandManager);
        registerCommand("deathsound", commandManager);
        registerCommand("fastregen", commandManager);
        registerCommand("antiarmor", commandManager);

        getServer().getPluginManager().registerEvents(new DeathSoundListener(this, configManager), this);
        getServer().getPluginManager().registerEvents(new ProximityListener(this, configManager), this);
        getServer().getPluginManager().registerEvents(new ChatLockListener(this, configManager), this);
        getServer().getPluginManager().registerEvents(fastRegenManager, this);
        getServer().getPluginManager().registerEvents(antiArmorBreakManager, this);
        getServer().getPluginManager().registerEvents(freezeManager, this);
        getServer().getPluginManager().registerEvents(new CommandInterceptionListener(this), this);
        getServer().getPluginManager().registerEvents(optimizationManager, this);
    }

    @Override
    public void onDisable() {
        // The null checks cover an onEnable that stopped before these fields were assigned.
        if (fastRegenManager != null) {
            fastRegenManager.stop();
        }
        if (freezeManager != null) {
            freezeManager.clearAll();
        }
        
        super.onDisable();
    }

    public static GalveLioUtils getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public FastRegenManager getFastRegenManager() {
        return fastRegenManager;
    }

    public NoArmorBreakListener getAntiArmorBreakManager() {
        return antiArmorBreakManager;
    }

    public FreezeManager getFreezeManager() {
        return freezeManager;
    }

    public OptimizationManager getOptimizationManager() {
        return optimizationManager;
    }

    /**
     * Tries an exact name first, then falls back to Bukkit's partial-name lookup. For example,
     * "Ste" returns an online "Steve" when nobody is named exactly "Ste". Returns null if neither
     * lookup finds a player.
     */
    public Player resolvePlayer(String input) {
        Player exact = getServer().getPlayerExact(input);
        if (exact != null) {
            return exact;
        }
        return getServer().getPlayer(input);
    }

    /**
     * The parent reload runs first and the config is re-read before any manager reads it.
     * loadPersistedState also rebuilds every freeze anchor from current positions.
     */
    @Override
    public void reloadAll() {
        super.reloadAll();
        configManager.reloadConfig();
        freezeManager.loadPersistedState(configManager.isFreezeEnabled());
        fastRegenManager.reloadTask();
        optimizationManager.applyConfiguredStateToAll();
    }

    private void registerCommand(String commandName, CommandManager commandManager) {
        PluginCommand command = getCommand(commandName);
        if (command != null) {
            command.setExecutor(commandManager);
            command.setTabCompleter(commandManager);
        } else {
            // A missing command is logged and skipped, and enabling continues.
            getLogger().severe("Command '" + commandName + "' is missing from plugin.yml.");
        }
    }
}
