/*
 * Reads the plugin's configuration into typed fields each time reload is called, applying
 * defaults, clamping numbers to fixed ranges and parsing a few string settings. reload must run
 * before any getter is used, since until then every field still holds its Java default (false,
 * zero or null). It first writes the default config file if none exists, then reads
 * plugin.getConfig(). Afterwards, other code reads settings through the getters and asks
 * shouldHandle whether a damage cause is covered. Message strings are returned raw, with their &
 * color codes and %player%-style placeholders left for callers to fill in.
 */
package com.galvelio.plugin.MainModules.config;

import com.galvelio.plugin.MainModules.GalveLio;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.entity.EntityDamageEvent;

public class ConfigValues {
    private final GalveLio plugin;

    /**
     * Selects how shouldHandle reads the causes set: BLACKLIST handles every cause not listed, and
     * WHITELIST handles only the listed ones.
     */
    public enum CauseMode { BLACKLIST, WHITELIST }

    private boolean allowTotemPop;
    private double minHealth;
    private int healthSetCooldownSeconds;

    private int resistanceAmplifier;
    private int resistanceDurationTicks;
    private int resistanceRemoveAfterTicks;
    private boolean resistanceAmbient;

    private CauseMode causeMode;
    private EnumSet<EntityDamageEvent.DamageCause> causes;

    private boolean allowOfflineTargets;

    private int autoSaveIntervalSeconds;

    private double orbitalRodDelaySeconds;
    private double railgunArrowVelocity;
    private long railgunArrowDelayMillis;

    private String prefix;
    private String msgSet;
    private String msgUnset;
    private String msgAlready;
    private String msgNot;
    private String msgReload;
    private String msgList;
    private String msgNoPerm;
    private String msgUsage;

    public ConfigValues(GalveLio plugin) {
        this.plugin = plugin;
    }

    public void reload() {
        plugin.saveDefaultConfig();
        FileConfiguration cfg = plugin.getConfig();

        this.allowTotemPop = cfg.getBoolean("settings.allow-totem-pop", true);
        // min-health is held between 0.5 and 2048. For example, 0 becomes 0.5 and 5000 becomes
        // 2048.
        this.minHealth = clampDouble(cfg.getDouble("settings.min-health", 1.0), 0.5, 2048.0);
        // Negative cooldowns become 0.
        this.healthSetCooldownSeconds = Math.max(0, cfg.getInt("settings.health-set-cooldown-seconds", 0));

        // The amplifier is clamped to 0..255, and the default of 255 sits at the top of that
        // range.
        this.resistanceAmplifier = clampInt(cfg.getInt("resistance.amplifier", 255), 0, 255);
        // Duration and removal delay are each at least 1, so a value of 0 or below becomes 1.
        this.resistanceDurationTicks = Math.max(1, cfg.getInt("resistance.duration-ticks", 2));
        this.resistanceRemoveAfterTicks = Math.max(1, cfg.getInt("resistance.remove-after-ticks", 1));
        this.resistanceAmbient = cfg.getBoolean("resistance.ambient", true);

        this.allowOfflineTargets = cfg.getBoolean("commands.allow-offline-targets", false);

        // Negative intervals become 0, and a missing value gives 60.
        this.autoSaveIntervalSeconds = Math.max(0, cfg.getInt("data.auto-save-interval-seconds", 60));

        // The rod delay is held within 0..60, and the arrow velocity within 0..50000.
        this.orbitalRodDelaySeconds = clampDouble(cfg.getDouble("orbital.rod-delay-seconds", 0.75), 0.0, 60.0);
        this.railgunArrowVelocity = clampDouble(cfg.getDouble("orbital.railgun.arrow-velocity", 1500.0), 0.0, 50000.0);
        // Through parseRailgunDelayMillis, "4s" becomes 4000 and "2m" becomes 120000.
        this.railgunArrowDelayMillis = parseRailgunDelayMillis(cfg.getString("orbital.railgun.arrow-delay", "4s"));

        String mode = cfg.getString("damage-causes.mode", "BLACKLIST");
        // Matching ignores case, and any value other than WHITELIST falls back to BLACKLIST. For
        // example, "whitelist" selects WHITELIST and "allow" selects BLACKLIST.
        mode = mode == null ? "BLACKLIST" : mode.toUpperCase(Locale.ROOT);
        this.causeMode = mode.equals("WHITELIST") ? CauseMode.WHITELIST : CauseMode.BLACKLIST;

        // The set is rebuilt from scratch on each reload, so causes removed from the file stop
        // applying.
        this.causes = EnumSet.noneOf(EntityDamageEvent.DamageCause.class);
        // A missing list gives an empty set, which means every cause is handled under BLACKLIST
        // and none under WHITELIST.
        List<String> list = cfg.getStringList("damage-causes.list");
        for (String s : list) {
            try {
                // Names are upper-cased before valueOf, so "fall" matches FALL. An unknown name
                // throws, and the catch logs and skips it instead of aborting the reload.
                causes.add(EntityDamageEvent.DamageCause.valueOf(s.toUpperCase(Locale.ROOT)));
            } catch (Exception ignored) {
                plugin.getLogger().warning("Ignoring invalid damage cause in config: " + s);
            }
        }

        this.prefix = cfg.getString("messages.prefix", "&6[UnstableSMP]&r ");
        this.msgSet = cfg.getString("messages.set", "&a%player% is now immortal.");
        this.msgUnset = cfg.getString("messages.unset", "&c%player% is no longer immortal.");
        this.msgAlready = cfg.getString("messages.already", "&e%player% is already immortal.");
        this.msgNot = cfg.getString("messages.not", "&e%player% is not immortal.");
        this.msgReload = cfg.getString("messages.reload", "&aConfig reloaded.");
        this.msgList = cfg.getString("messages.list", "&eImmortal (&f%count%&e): &f%players%");
        this.msgNoPerm = cfg.getString("messages.no-permission", "&cNo permission.");
        this.msgUsage = cfg.getString("messages.usage", "&cUsage: /immortal <player> | /immortal <set|unset|toggle> <player> | /immortal <list|reload>");
    }

    private static int clampInt(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private static double clampDouble(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    // Parses values like "4s" or "2m"; anything else falls back to 4 seconds
    private static long parseRailgunDelayMillis(String raw) {
        // Every failure path returns the same 4000 fallback.
        if (raw == null) return 4000L;
        try {
            String s = raw.toLowerCase(Locale.ROOT).trim();
            // After trimming, only digits followed by a single s or m pass. For example, "1.5s",
            // "4" and "4 s" all fall back.
            if (!s.matches("\\d+[sm]")) return 4000L;
            // Even an all-digit amount can throw here if it is too large for an int, such as
            // "99999999999s", and the catch below turns that into the fallback.
            int amt = Integer.parseInt(s.substring(0, s.length() - 1));
            char unit = s.charAt(s.length() - 1);
            return switch (unit) {
                // Multiplying by a long literal widens amt first, so "3000000m" gives 180000000000
                // without int overflow.
                case 's' -> amt * 1000L;
                case 'm' -> amt * 60000L;
                default -> 4000L;
            };
        } catch (RuntimeException ignored) {
            return 4000L;
        }
    }

    /**
     * For example, with the list [FALL], BLACKLIST returns false for FALL and true for LAVA, and
     * WHITELIST returns the opposite.
     */
    public boolean shouldHandle(EntityDamageEvent.DamageCause cause) {
        if (causeMode == CauseMode.BLACKLIST) {
            return !causes.contains(cause);
        }
        return causes.contains(cause);
    }

    public boolean isAllowTotemPop() {
        return allowTotemPop;
    }

    public double getMinHealth() {
        return minHealth;
    }

    public int getHealthSetCooldownSeconds() {
        return healthSetCooldownSeconds;
    }

    public int getResistanceAmplifier() {
        return resistanceAmplifier;
    }

    public int getResistanceDurationTicks() {
        return resistanceDurationTicks;
    }

    public int getResistanceRemoveAfterTicks() {
        return resistanceRemoveAfterTicks;
    }

    public boolean isResistanceAmbient() {
        return resistanceAmbient;
    }

    public boolean isAllowOfflineTargets() {
        return allowOfflineTargets;
    }

    public int getAutoSaveIntervalSeconds() {
        return autoSaveIntervalSeconds;
    }

    public double getOrbitalRodDelaySeconds() {
        return orbitalRodDelaySeconds;
    }

    public double getRailgunArrowVelocity() {
        return railgunArrowVelocity;
    }

    public long getRailgunArrowDelayMillis() {
        return railgunArrowDelayMillis;
    }

    public String getPrefix() {
        return prefix;
    }

    public String msgSet() {
        return msgSet;
    }

    public String msgUnset() {
        return msgUnset;
    }

    public String msgAlready() {
        return msgAlready;
    }

    public String msgNot() {
        return msgNot;
    }

    public String msgReload() {
        return msgReload;
    }

    public String msgList() {
        return msgList;
    }

    public String msgNoPerm() {
        return msgNoPerm;
    }

    public String msgUsage() {
        return msgUsage;
    }
}
