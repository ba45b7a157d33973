/*
 * Loads the plugin's YAML configuration, fills in missing default keys, and copies every setting
 * into volatile fields that the rest of the plugin reads through plain getters. Numbers are
 * bounded and mode names are parsed leniently while caching, so getters return values that need no
 * further checks. Loading happens once in the constructor and again on reloadConfig. Each setter
 * writes one key, saves the file and rebuilds the whole cache, so a getter returns the new value
 * as soon as the setter returns. Setters and reload synchronize with each other, while getters
 * read the volatile fields without locking.
 */
package com.galvelio.plugin.scriptedsmputils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {
    /**
     * Owner of the configuration file; its getConfig, saveConfig and reloadConfig back every read
     * and write in this class.
     */
    private final JavaPlugin plugin;
    /**
     * Live configuration object, replaced on each load and changed by setValue before being saved
     * and cached again.
     */
    private FileConfiguration config;

    // Cached values
    private volatile boolean enabled;
    /**
     * Raw sound name as written in the file; the death listener resolves it to a sound and falls
     * back to the wither spawn sound when the name matches nothing.
     */
    private volatile String soundName;
    /**
     * Volume and pitch are both clamped to 0..2 in cacheValues.
     */
    private volatile float volume;
    private volatile float pitch;
    /**
     * Never negative. A value of 0, which any negative setting also becomes, makes the death
     * listener play the sound to the world instead of only to players within this radius.
     */
    private volatile double deathSoundRange;

    private volatile boolean proximityMessagesEnabled;
    /**
     * Never negative; a negative setting is cached as 0.
     */
    private volatile int proximityMessageDistance;

    /**
     * Never null: a missing or unknown name falls back to NORMAL.
     */
    private volatile ChatMode chatMode;
    private volatile double chatProximityRange;
    private volatile String disabledChatMessage;

    /**
     * Never null: a missing or unknown name falls back to NONE.
     */
    private volatile DeathAction deathAction;
    private volatile String deathKickMessage;
    private volatile String deathBanReason;

    private volatile boolean keepInventoryEnabled;
    private volatile boolean fastRegenEnabled;
    /**
     * At least 1.0, so the fast-regen boost can only add food and saturation, never take any away.
     */
    private volatile double fastRegenSaturationMultiplier;
    /**
     * At least 1 tick; FastRegenManager uses it as both the first delay and the period of its
     * task.
     */
    private volatile int fastRegenIntervalTicks;
    private volatile boolean antiArmorBreakEnabled;
    private volatile int antiArmorMinDurability;
    private volatile boolean randomizerEnabled;
    private volatile int randomizerIntervalSeconds;
    /**
     * Immutable copy, so callers cannot change the cached list.
     */
    private volatile List<String> randomizerNicknames;
    private volatile boolean optimizationEnabled;
    /**
     * View and simulation distance are floored at 2, and the entity tracking range at 16.
     */
    private volatile int optimizationViewDistance;
    private volatile int optimizationSimulationDistance;
    private volatile int optimizationEntityTrackingRange;
    private volatile boolean freezeEnabled;
    private volatile boolean recordModeGlobalEnabled;

    private volatile boolean updateCheckerEnabled;
    private volatile boolean updateCheckerCheckOnStartup;
    private volatile boolean updateCheckerNotifyConsole;
    private volatile boolean updateCheckerNotifyOnJoin;
    private volatile String updateCheckerProjectId;
    private volatile String updateCheckerProjectSlug;
    /**
     * Trimmed, lowercased, immutable and free of blank entries; falls back to built-in defaults
     * when the configured list is missing or empty.
     */
    private volatile List<String> updateCheckerLoaders;
    private volatile List<String> updateCheckerVersionTypes;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
        // The cache is filled before the constructor returns, so every getter is usable at once.
        loadConfigInternal();
    }

    private void loadConfigInternal() {
        // Writes the bundled config only when no file exists yet; the reload that follows reads
        // the disk copy, so edits made while the server ran are picked up.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        this.config = plugin.getConfig();
        // Add default keys when missing from existing files.
        config.options().copyDefaults(true);
        // Persists any default keys that copyDefaults merged in, so the file on disk lists every
        // option.
        plugin.saveConfig();
        // Caching runs last so the fields reflect the file after the defaults were merged.
        cacheValues();
    }

    /**
     * Rebuilds every cached field from the current config object, with a fallback for each missing
     * key and bounds applied here rather than in the getters. Example: a volume of 3.5 becomes
     * 2.0, a pitch of -1 becomes 0.0 and a view distance of 1 becomes 2.
     */
    private void cacheValues() {
        this.enabled = config.getBoolean("enabled", true);
        this.soundName = config.getString("sound", "ENTITY.WITHER.SPAWN");
        this.volume = clamp((float) config.getDouble("volume", 1.0), 0f, 2f);
        this.pitch = clamp((float) config.getDouble("pitch", 1.0), 0f, 2f);
        this.deathSoundRange = clampMin(config.getDouble("death-sound-range", 0.0), 0.0);

        this.proximityMessagesEnabled = config.getBoolean("proximity-messages.enabled", false);
        this.proximityMessageDistance = Math.max(0, config.getInt("proximity-messages.distance", 500));

        this.chatMode = ChatMode.fromConfig(config.getString("chat.mode", "NORMAL"));
        this.chatProximityRange = clampMin(config.getDouble("chat.proximity-range", 100.0), 0.0);
        this.disabledChatMessage = config.getString("chat.disabled-message", "Chat is currently disabled.");

        this.deathAction = DeathAction.fromConfig(config.getString("death.action", "NONE"));
        this.deathKickMessage = config.getString("death.kick-message", "You died.");
        this.deathBanReason = config.getString("death.ban-reason", "Death is permanent.");

        this.keepInventoryEnabled = config.getBoolean("keep-inventory.enabled", false);
        this.fastRegenEnabled = config.getBoolean("fast-regen.enabled", false);
        this.fastRegenSaturationMultiplier = Math.max(1.0, config.getDouble("fast-regen.saturation-multiplier", 2.0));
        this.fastRegenIntervalTicks = Math.max(1, config.getInt("fast-regen.regen-interval-ticks", 20));
        this.antiArmorBreakEnabled = config.getBoolean("anti-armor-break.enabled", false);
        this.antiArmorMinDurability = Math.max(1, config.getInt("anti-armor-break.min-durability", 1));
        this.randomizerEnabled = config.getBoolean("randomizer.enabled", false);
        this.randomizerIntervalSeconds = Math.max(1, config.getInt("randomizer.interval", 300));
        // Unlike the update-checker lists, nicknames have no built-in fallback list here.
        this.randomizerNicknames = List.copyOf(config.getStringList("randomizer.nicknames"));
        this.optimizationEnabled = config.getBoolean("optimization.enabled", false);
        this.optimizationViewDistance = Math.max(2, config.getInt("optimization.view-distance", 12));
        this.optimizationSimulationDistance = Math.max(2, config.getInt("optimization.simulation-distance", 6));
        this.optimizationEntityTrackingRange = Math.max(16, config.getInt("optimization.entity-tracking-range", 32));
        this.freezeEnabled = config.getBoolean("server-freeze.enabled", false);
        this.recordModeGlobalEnabled = config.getBoolean("record-mode.global", false);

        this.updateCheckerEnabled = config.getBoolean("update-checker.enabled", true);
        this.updateCheckerCheckOnStartup = config.getBoolean("update-checker.check-on-startup", true);
        this.updateCheckerNotifyConsole = config.getBoolean("update-checker.notify-console", true);
        this.updateCheckerNotifyOnJoin = config.getBoolean("update-checker.notify-ops-on-join", true);
        // Only trimmed; a null value becomes an empty string rather than null.
        this.updateCheckerProjectId = sanitizeIdentifier(config.getString("update-checker.modrinth-project-id", "xY3B0rLE"));
        this.updateCheckerProjectSlug = sanitizeIdentifier(config.getString("update-checker.modrinth-project-slug", "death-sound-plugin-unstablesmp"));
        this.updateCheckerLoaders = copyLowercaseList(config.getStringList("update-checker.loaders"), List.of("paper", "folia"));
        this.updateCheckerVersionTypes = copyLowercaseList(config.getStringList("update-checker.version-types"), List.of("release"));
    }

    /**
     * Bounds value to the range min..max; expects min not to exceed max.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static double clampMin(double value, double min) {
        return Math.max(min, value);
    }

    private static String sanitizeIdentifier(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Uses the defaults only when the configured list is null or empty. Otherwise each entry is
     * trimmed and lowercased with the root locale, so the result does not depend on the server's
     * language, and null or blank entries are dropped. Example: [" Paper ", null, ""] gives
     * [paper]. A list made only of blank entries yields an empty list, not the defaults.
     */
    private static List<String> copyLowercaseList(List<String> values, List<String> defaults) {
        List<String> source = values == null || values.isEmpty() ? defaults : values;
        List<String> sanitized = new ArrayList<>();
        for (String value : source) {
            if (value == null) {
                continue;
            }
            String trimmed = value.trim().toLowerCase(Locale.ROOT);
            if (!trimmed.isEmpty()) {
                sanitized.add(trimmed);
            }
        }
        return List.copyOf(sanitized);
    }

    /**
     * Re-reads the file from disk and rebuilds the cache; being synchronized, it cannot interleave
     * with a setter's write.
     */
    public synchronized void reloadConfig() {
        loadConfigInternal();
    }

    public boolean isDeathSoundEnabled() {
        return enabled;
    }

    public String getDeathSound() {
        return soundName;
    }

    public float getDeathSoundVolume() {
        return volume;
    }

    public float getDeathSoundPitch() {
        return pitch;
    }

    public double getDeathSoundRange() {
        return deathSoundRange;
    }

    public boolean isProximityMessagesEnabled() {
        return proximityMessagesEnabled;
    }

    public int getProximityMessageDistance() {
        return proximityMessageDistance;
    }

    public ChatMode getChatMode() {
        return chatMode;
    }

    public double getChatProximityRange() {
        return chatProximityRange;
    }

    public String getDisabledChatMessage() {
        return disabledChatMessage;
    }

    public DeathAction getDeathAction() {
        return deathAction;
    }

    public String getDeathKickMessage() {
        return deathKickMessage;
    }

    public String getDeathBanReason() {
        return deathBanReason;
    }

    public boolean isKeepInventoryEnabled() {
        return keepInventoryEnabled;
    }

    public boolean isFastRegenEnabled() {
        return fastRegenEnabled;
    }

    public double getFastRegenSaturationMultiplier() {
        return fastRegenSaturationMultiplier;
    }

    public int getFastRegenIntervalTicks() {
        return fastRegenIntervalTicks;
    }

    public boolean isAntiArmorBreakEnabled() {
        return antiArmorBreakEnabled;
    }

    public int getAntiArmorMinDurability() {
        return antiArmorMinDurability;
    }

    public boolean isRandomizerEnabled() {
        return randomizerEnabled;
    }

    public int getRandomizerIntervalSeconds() {
        return randomizerIntervalSeconds;
    }

    public List<String> getRandomizerNicknames() {
        return randomizerNicknames;
    }

    public boolean isOptimizationEnabled() {
        return optimizationEnabled;
    }

    public int getOptimizationViewDistance() {
        return optimizationViewDistance;
    }

    public int getOptimizationSimulationDistance() {
        return optimizationSimulationDistance;
    }

    public int getOptimizationEntityTrackingRange() {
        return optimizationEntityTrackingRange;
    }

    public boolean isFreezeEnabled() {
        return freezeEnabled;
    }

    public boolean isRecordModeGlobalEnabled() {
        return recordModeGlobalEnabled;
    }

    public boolean isUpdateCheckerEnabled() {
        return updateCheckerEnabled;
    }

    public boolean isUpdateCheckerCheckOnStartup() {
        return updateCheckerCheckOnStartup;
    }

    public boolean isUpdateCheckerNotifyConsole() {
        return updateCheckerNotifyConsole;
    }

    public boolean isUpdateCheckerNotifyOnJoin() {
        return updateCheckerNotifyOnJoin;
    }

    public String getUpdateCheckerProjectId() {
        return updateCheckerProjectId;
    }

    public String getUpdateCheckerProjectSlug() {
        return updateCheckerProjectSlug;
    }

    public List<String> getUpdateCheckerLoaders() {
        return updateCheckerLoaders;
    }

    public List<String> getUpdateCheckerVersionTypes() {
        return updateCheckerVersionTypes;
    }

    /**
     * Each setter is synchronized, so the set, save and recache inside setValue run as one step
     * per call.
     */
    public synchronized void setDeathSoundEnabled(boolean enabled) {
        setValue("enabled", enabled);
    }

    public synchronized void setDeathSound(String soundName) {
        // A null or blank name is ignored without touching the file, so the current sound stays
        // configured.
        String trimmed = soundName == null ? "" : soundName.trim();
        if (!trimmed.isEmpty()) {
            setValue("sound", trimmed);
        }
    }

    public synchronized void setChatMode(ChatMode chatMode) {
        // Stored by constant name so fromConfig can read it back; a null argument throws before
        // anything is written.
        setValue("chat.mode", chatMode.name());
    }

    public synchronized void setDeathAction(DeathAction deathAction) {
        setValue("death.action", deathAction.name());
    }

    public synchronized void setProximityMessagesEnabled(boolean enabled) {
        setValue("proximity-messages.enabled", enabled);
    }

    public synchronized void setKeepInventoryEnabled(boolean enabled) {
        setValue("keep-inventory.enabled", enabled);
    }

    public synchronized void setFastRegenEnabled(boolean enabled) {
        setValue("fast-regen.enabled", enabled);
    }

    public synchronized void setAntiArmorBreakEnabled(boolean enabled) {
        setValue("anti-armor-break.enabled", enabled);
    }

    public synchronized void setRandomizerEnabled(boolean enabled) {
        setValue("randomizer.enabled", enabled);
    }

    public synchronized void setOptimizationEnabled(boolean enabled) {
        setValue("optimization.enabled", enabled);
    }

    public synchronized void setFreezeEnabled(boolean enabled) {
        setValue("server-freeze.enabled", enabled);
    }

    public synchronized void setRecordModeGlobalEnabled(boolean enabled) {
        setValue("record-mode.global", enabled);
    }

    /**
     * Every change is written to disk at once and then the full cache is rebuilt, so all getters,
     * not just the one for this key, match the file. Callers hold this object's monitor, as every
     * public setter does.
     */
    private void setValue(String path, Object value) {
        config.set(path, value);
        plugin.saveConfig();
        cacheValues();
    }

    public enum ChatMode {
        NORMAL,
        DISABLED,
        PROXIMITY;

        /**
         * Ignores case and surrounding spaces, so " proximity " parses as PROXIMITY; null or
         * unknown text gives NORMAL instead of throwing.
         */
        static ChatMode fromConfig(String value) {
            if (value == null) {
                return NORMAL;
            }
            try {
                return ChatMode.valueOf(value.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                return NORMAL;
            }
        }
    }

    public enum DeathAction {
        NONE,
        KICK,
        BAN;

        /**
         * Same lenient parsing as ChatMode: "kick " gives KICK, and null or unknown text gives
         * NONE.
         */
        static DeathAction fromConfig(String value) {
            if (value == null) {
                return NONE;
            }
            try {
                return DeathAction.valueOf(value.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                return NONE;
            }
        }
    }
}
