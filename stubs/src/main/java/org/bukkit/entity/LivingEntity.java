// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * Health up to 20, potion effects that the server counts down each tick, and damage through
 * EntityDamageEvent. At zero health it dies and is removed; Player adds totems and death events.
 */
public abstract class LivingEntity extends Entity {
    private static final double MAX_HEALTH = 20.0;

    private double health = MAX_HEALTH;
    private boolean dead;
    private int noDamageTicks;
    private boolean ai = true;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final EntityEquipment equipment = new EntityEquipment();

    public void damage(double amount) {
        damage(amount, EntityDamageEvent.DamageCause.CUSTOM);
    }

    public void damage(double amount, Entity source) {
        damage(amount, EntityDamageEvent.DamageCause.ENTITY_ATTACK);
    }

    /** Fires EntityDamageEvent; unless it is cancelled, its final damage comes off the health. */
    public void damage(double amount, EntityDamageEvent.DamageCause cause) {
        if (dead || !isValid()) {
            return;
        }
        EntityDamageEvent event = new EntityDamageEvent(this, cause, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            Bukkit.getServer().print("[damage] " + this + ": " + cause + " damage cancelled");
            return;
        }
        health -= event.getFinalDamage();
        Bukkit.getServer().print("[damage] " + this + " took " + event.getFinalDamage() + " (" + cause + "), health " + Math.max(0, health));
        if (health <= 0) {
            health = 0;
            onZeroHealth();
        }
    }

    /** Called when damage takes the health to zero. */
    protected void onZeroHealth() {
        die();
    }

    protected void die() {
        dead = true;
        health = 0;
        effects.clear();
        if (!(this instanceof Player)) {
            remove();
        }
    }

    protected void revive() {
        dead = false;
        health = MAX_HEALTH;
    }

    public double getHealth() {
        return health;
    }

    /** Zero or less kills at once, with no totem. */
    public void setHealth(double health) {
        if (health <= 0) {
            if (!dead) {
                die();
            }
            return;
        }
        this.health = Math.min(health, MAX_HEALTH);
    }

    public boolean isDead() {
        return dead;
    }

    public void setNoDamageTicks(int ticks) {
        noDamageTicks = ticks;
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return new AttributeInstance(MAX_HEALTH);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        return addPotionEffect(effect, false);
    }

    /** Replaces any effect of the same type. */
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    /** One tick off every effect; the expired ones are removed. */
    public void tickEffects() {
        effects.replaceAll((type, effect) -> effect.withDuration(effect.getDuration() - 1));
        effects.values().removeIf(effect -> effect.getDuration() <= 0);
    }

    public void setAI(boolean ai) {
        this.ai = ai;
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }

    public double getEyeHeight() {
        return 0.5;
    }

    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    /** Steps along the look from the eyes and returns the first solid block within the distance, or null. */
    public RayTraceResult rayTraceBlocks(double maxDistance) {
        Location eye = getEyeLocation();
        Vector direction = eye.getDirection();
        for (double step = 0; step <= maxDistance; step += 0.05) {
            int x = (int) Math.floor(eye.getX() + direction.getX() * step);
            int y = (int) Math.floor(eye.getY() + direction.getY() * step);
            int z = (int) Math.floor(eye.getZ() + direction.getZ() * step);
            if (getWorld().getTypeAt(x, y, z).isSolid()) {
                return new RayTraceResult(getWorld().getBlockAt(x, y, z));
            }
        }
        return null;
    }

    @Override
    public String describe() {
        return super.describe() + " health " + health + (dead ? " dead" : "") + (ai ? "" : " no-ai")
                + (noDamageTicks > 0 ? " no-damage-ticks " + noDamageTicks : "")
                + (effects.isEmpty() ? "" : " effects " + effects.values()) + (equipment.isEmpty() ? "" : " equipment " + equipment);
    }

    @Override
    public String toString() {
        return getType() + "#" + getEntityId();
    }
}
