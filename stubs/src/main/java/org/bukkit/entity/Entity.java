// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

/**
 * An entity keeps what is set on it; there is no physics, so velocity and gravity are only stored.
 * It is valid from spawnAt until remove.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int entityId = NEXT_ID.getAndIncrement();
    private UUID uniqueId = UUID.randomUUID();
    private Location location;
    private boolean valid;
    private Vector velocity = new Vector(0, 0, 0);
    private boolean gravity = true;
    private boolean invulnerable;
    private boolean glowing;
    private boolean silent;
    private boolean persistent = true;
    private String customName;
    private float fallDistance;
    private final Map<String, FixedMetadataValue> metadata = new HashMap<>();

    /** Places the entity in the world of the location and makes it valid. */
    public void spawnAt(Location at) {
        location = at;
        valid = true;
        if (!(this instanceof Player)) {
            at.getWorld().track(this, true);
            Bukkit.getServer().count("[spawn] " + getType(), 1);
        }
    }

    protected void setUniqueId(UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getEntityId() {
        return entityId;
    }

    public EntityType getType() {
        return EntityType.of(this);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** Moves the entity, into another world too. */
    public boolean teleport(Location destination) {
        setLocation(destination);
        return true;
    }

    /** Puts the entity at the location, as a walk or a turn does. */
    public void setLocation(Location destination) {
        if (!(this instanceof Player) && destination.getWorld() != location.getWorld()) {
            location.getWorld().track(this, false);
            destination.getWorld().track(this, true);
        }
        location = destination.clone();
    }

    public boolean isValid() {
        return valid;
    }

    public void remove() {
        valid = false;
        location.getWorld().track(this, false);
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public float getFallDistance() {
        return fallDistance;
    }

    public void setFallDistance(float fallDistance) {
        this.fallDistance = fallDistance;
    }

    public void setMetadata(String key, FixedMetadataValue value) {
        metadata.put(key, value);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    /** One line of what is set on this entity, for the console's entities listing. */
    public String describe() {
        return "#" + entityId + " " + getType() + " at " + location + (valid ? "" : " removed")
                + " velocity " + velocity + (gravity ? "" : " no-gravity") + (invulnerable ? " invulnerable" : "")
                + (glowing ? " glowing" : "") + (silent ? " silent" : "") + (persistent ? "" : " not-persistent")
                + (customName == null ? "" : " name '" + customName + "'") + (metadata.isEmpty() ? "" : " metadata " + metadata);
    }
}
