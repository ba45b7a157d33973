/*
 * Reacts to player deaths by optionally keeping the inventory, playing a configured sound at the
 * death spot and kicking or banning the player, reading every setting from ConfigManager at the
 * moment of each death. The sound name is resolved once per distinct name and cached: the server
 * registry is tried first, then the enum-style constant name, and finally the wither spawn sound
 * is used. Bans are recorded during the event, while the kick is handed to SchedulerCompat and
 * skipped if the player has already gone offline.
 */
package com.galvelio.plugin.scriptedsmputils;

import com.galvelio.plugin.MainModules.util.SchedulerCompat;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class DeathSoundListener implements Listener {

    private final GalveLioUtils plugin;
    private final ConfigManager configManager;
    /**
     * Maps each configured sound name to its resolved Sound. Entries are never removed, so each
     * distinct name is resolved only once.
     */
    private final Map<String, Sound> soundCache = new HashMap<>(1);

    public DeathSoundListener(GalveLioUtils plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
    }

    /**
     * Skipped for cancelled events; HIGH priority runs it after lower-priority listeners have had
     * their turn with the event.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        Location location = player.getLocation();
        World world = location.getWorld();
        // Read once so the ban and the scheduled action agree even if the config changes in
        // between.
        ConfigManager.DeathAction deathAction = configManager.getDeathAction();

        if (configManager.isKeepInventoryEnabled()) {
            event.setKeepInventory(true);
            // Clearing the drops as well stops items from being both kept and dropped on the
            // ground.
            event.getDrops().clear();
        }

        if (configManager.isDeathSoundEnabled() && world != null) {
            playDeathSound(world, location);
        }

        // The ban is added right away; the kick runs afterwards on the player's scheduler.
        if (deathAction == ConfigManager.DeathAction.BAN) {
            applyDeathBan(player);
        }

        // KICK and BAN both end in a kick; NONE schedules nothing.
        if (deathAction != ConfigManager.DeathAction.NONE) {
            SchedulerCompat.run(plugin, player, () -> applyDeathAction(player, deathAction));
        }
    }

    private void playDeathSound(World world, Location location) {
        Sound sound = getSoundSafely(configManager.getDeathSound());
        double range = configManager.getDeathSoundRange();
        float volume = configManager.getDeathSoundVolume();
        float pitch = configManager.getDeathSoundPitch();

        // A range of 0 plays the sound to the world normally. A positive range sends it only to
        // players within that many blocks: with range 50, a player 40 blocks away hears it and one
        // 60 blocks away does not.
        if (range <= 0) {
            world.playSound(location, sound, SoundCategory.PLAYERS, volume, pitch);
            return;
        }

        for (Player nearby : world.getNearbyPlayers(location, range)) {
            nearby.playSound(location, sound, SoundCategory.PLAYERS, volume, pitch);
        }
    }

    private void applyDeathAction(Player player, ConfigManager.DeathAction deathAction) {
        // The player may have left between the death and the scheduled run.
        if (!player.isOnline()) {
            return;
        }

        switch (deathAction) {
            case KICK -> player.kickPlayer(configManager.getDeathKickMessage());
            // Banned players are kicked with the ban reason as the message.
            case BAN -> player.kickPlayer(configManager.getDeathBanReason());
            default -> {
            }
        }
    }

    private void applyDeathBan(Player player) {
        String banReason = configManager.getDeathBanReason();
        // A null expiry date makes the ban permanent; the plugin's name is recorded as its source.
        Bukkit.getBanList(BanList.Type.NAME).addBan(player.getName(), banReason, (Date) null, plugin.getName());
    }

    private Sound getSoundSafely(String soundName) {
        // The loader always returns a sound, so a null is never cached and the wither fallback is
        // cached under unknown names too.
        return soundCache.computeIfAbsent(soundName, key -> {
            Sound sound = resolveRegistrySound(key);
            if (sound != null) {
                return sound;
            }

            sound = resolveLegacySound(key);
            if (sound != null) {
                return sound;
            }

            return Sound.ENTITY_WITHER_SPAWN;
        });
    }

    private Sound resolveRegistrySound(String soundName) {
        try {
            // Lowercasing turns "ENTITY.WITHER.SPAWN" into the key minecraft:entity.wither.spawn.
            // Any failure returns null so that the next lookup is tried.
            NamespacedKey key = NamespacedKey.fromString(soundName.trim().toLowerCase(Locale.ROOT));
            if (key == null) {
                return null;
            }

            Registry<Sound> registry = Bukkit.getRegistry(Sound.class);
            return registry == null ? null : registry.get(key);
        } catch (Exception ignored) {
            return null;
        }
    }

    @SuppressWarnings("removal")
    private Sound resolveLegacySound(String soundName) {
        String enumName = toLegacySoundEnumName(soundName);
        if (enumName.isEmpty()) {
            return null;
        }

        try {
            // Invoked reflectively, so an unknown name arrives as InvocationTargetException and is
            // caught with the other reflective failures.
            Object sound = Sound.class.getMethod("valueOf", String.class).invoke(null, enumName);
            return sound instanceof Sound legacySound ? legacySound : null;
        } catch (IllegalArgumentException | ReflectiveOperationException ignored) {
            return null;
        }
    }

    private String toLegacySoundEnumName(String soundName) {
        if (soundName == null) {
            return "";
        }

        String trimmed = soundName.trim();
        if (trimmed.isEmpty()) {
            return "";
        }

        int namespaceSeparator = trimmed.indexOf(':');
        // Drops any namespace and turns dots into underscores: "minecraft:entity.wither.spawn"
        // becomes "ENTITY_WITHER_SPAWN".
        String path = namespaceSeparator >= 0 ? trimmed.substring(namespaceSeparator + 1) : trimmed;
        return path.replace('.', '_').toUpperCase(Locale.ROOT);
    }
}
