/*
 * Keeps a set of immortal player UUIDs and a map of last known player names in memory, and
 * persists both to data.yml in the plugin's data folder. load fills the collections from disk,
 * replacing whatever they held. setImmortal changes them, and those changes reach disk only when
 * save is called, which rewrites the whole file from the current in-memory state.
 */
package com.galvelio.plugin.MainModules.storage;

import com.galvelio.plugin.MainModules.GalveLio;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class Data {

    private final GalveLio plugin;
    private final File file;

    private final Set<UUID> immortals = new HashSet<>();
    /**
     * Names are recorded only by setImmortal and stay after a player loses immortality, so getName
     * can still show them.
     */
    private final Map<UUID, String> lastKnownNames = new HashMap<>();

    public Data(GalveLio plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "data.yml");
    }

    /**
     * A missing file is created empty. If creation fails, the error is only logged and loading
     * still proceeds.
     */
    public void load() {
        if (!file.exists()) {
            try {
                plugin.getDataFolder().mkdirs();
                file.createNewFile();
            } catch (IOException exception) {
                plugin.getLogger().severe("Failed creating data.yml: " + exception.getMessage());
            }
        }

        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        // Clearing first makes load a full reload rather than a merge with earlier state.
        this.immortals.clear();
        this.lastKnownNames.clear();

        // Entries that are not valid UUID strings are skipped silently, so one bad line never
        // aborts the whole load.
        for (String value : yaml.getStringList("immortal-uuids")) {
            try {
                immortals.add(UUID.fromString(value));
            } catch (IllegalArgumentException ignored) {
            }
        }

        if (yaml.isConfigurationSection("last-known-names")) {
            ConfigurationSection section = yaml.getConfigurationSection("last-known-names");
            if (section == null) {
                return;
            }

            for (String key : section.getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(key);
                    String name = yaml.getString("last-known-names." + key, "");
                    // Empty names are dropped, so a blank entry never hides the UUID fallback in
                    // getName.
                    if (!name.isEmpty()) {
                        lastKnownNames.put(uuid, name);
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
    }

    public void save() {
        // A fresh configuration is built so that UUIDs no longer held in memory vanish from the
        // file.
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.set("immortal-uuids", immortals.stream().map(UUID::toString).collect(Collectors.toList()));

        Map<String, Object> names = new HashMap<>();
        for (Map.Entry<UUID, String> entry : lastKnownNames.entrySet()) {
            names.put(entry.getKey().toString(), entry.getValue());
        }
        yaml.createSection("last-known-names", names);

        try {
            // On failure the error is only logged, and the in-memory state is left untouched.
            yaml.save(file);
        } catch (IOException exception) {
            plugin.getLogger().severe("Failed saving data.yml: " + exception.getMessage());
        }
    }

    public boolean isImmortal(UUID uuid) {
        return immortals.contains(uuid);
    }

    public boolean setImmortal(OfflinePlayer player, boolean immortal) {
        UUID uuid = player.getUniqueId();
        // changed is true only when the set really changed. For example, marking an already
        // immortal UUID immortal returns false.
        boolean changed = immortal ? immortals.add(uuid) : immortals.remove(uuid);

        // The name is refreshed whether immortality is being granted or removed.
        if (player.getName() != null && !player.getName().isEmpty()) {
            lastKnownNames.put(uuid, player.getName());
        }

        return changed;
    }

    public Set<UUID> getImmortals() {
        // Read-only view backed by the live set, so it reflects later changes.
        return Collections.unmodifiableSet(immortals);
    }

    public String getName(UUID uuid) {
        // Falls back to the UUID's string form when no name was recorded.
        return lastKnownNames.getOrDefault(uuid, uuid.toString());
    }

    public void getName(Object o) {
    }
}
