// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A flat world from y -64 to 319: bedrock at -64, stone up to 59, dirt up to 62, grass at 63 and
 * air above, with the blocks that were set since. It keeps the entities spawned in it.
 */
public class World {
    private final String name;
    private final Map<List<Integer>, Material> changed = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getMinHeight() {
        return -64;
    }

    public int getMaxHeight() {
        return 320;
    }

    /**
     * Fixed at 0.5, 64, 0.5 for every world in this stub, while Bukkit returns the world's own
     * spawn point.
     */
    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getTypeAt(int x, int y, int z) {
        Material set = changed.get(List.of(x, y, z));
        if (set != null) {
            return set;
        }
        if (y < getMinHeight() || y >= getMaxHeight() || y > 63) {
            return Material.AIR;
        }
        return y == -64 ? Material.BEDROCK : y <= 59 ? Material.STONE : y <= 62 ? Material.DIRT : Material.GRASS_BLOCK;
    }

    public void setTypeAt(int x, int y, int z, Material type) {
        changed.put(List.of(x, y, z), type);
    }

    /** The y of the highest block that is not air, or the minimum height below an empty column. */
    public int getHighestBlockYAt(int x, int z) {
        for (int y = getMaxHeight() - 1; y > getMinHeight(); y--) {
            if (!getTypeAt(x, y, z).isAir()) {
                return y;
            }
        }
        return getMinHeight();
    }

    public int getHighestBlockYAt(Location location) {
        return getHighestBlockYAt(location.getBlockX(), location.getBlockZ());
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            entity.spawnAt(location.clone());
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
    }

    public Entity spawnEntity(Location location, EntityType type) {
        return spawn(location, type.getEntityClass());
    }

    public Item dropItem(Location location, ItemStack item) {
        Item dropped = spawn(location, Item.class);
        dropped.setItemStack(item);
        return dropped;
    }

    /** Called by an entity as it enters or leaves this world. */
    public void track(Entity entity, boolean present) {
        if (present) {
            entities.add(entity);
        } else {
            entities.remove(entity);
        }
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        playSound(location, sound, SoundCategory.MASTER, volume, pitch);
    }

    /**
     * Only prints a line. The category is ignored and no player hears anything, unlike Bukkit,
     * which plays the sound to nearby players.
     */
    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        Bukkit.getServer().print("[sound] " + sound + " at " + location + " volume " + volume + " pitch " + pitch);
    }

    /**
     * Only prints a line and returns true. Unlike Bukkit, no block breaks, no fire starts and no
     * entity takes damage.
     */
    public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks) {
        Bukkit.getServer().print("[explosion] power " + power + " at " + location);
        return true;
    }

    public List<Player> getPlayers() {
        return Bukkit.getServer().getOnlinePlayers().stream()
                .filter(player -> player.getWorld() == this)
                .collect(Collectors.toList());
    }

    /** Players in this world within radius of the location. */
    public Collection<Player> getNearbyPlayers(Location location, double radius) {
        return getPlayers().stream()
                .filter(player -> player.getLocation().distanceSquared(location) <= radius * radius)
                .collect(Collectors.toList());
    }

    /**
     * Only counts particles by type. Location, offsets and extra are ignored, whereas Bukkit sends
     * the particles to players.
     */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        Bukkit.getServer().count("[particle] " + particle, count);
    }

    public void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        Bukkit.getServer().count("[particle] " + particle, count);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
        Bukkit.getServer().count("[particle] " + particle, count);
    }
}
