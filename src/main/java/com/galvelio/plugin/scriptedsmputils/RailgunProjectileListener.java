/*
 * Turns a crossbow whose uncoloured display name is exactly "Railgun" into a one-shot weapon. It
 * cancels the normal shot and fires a spread of gravity-free critical arrows, by default ten or
 * the count stored on the item. It plays two sounds and draws a particle trail up to 120 blocks or
 * the first solid block, then removes the weapon from whichever hand holds it. Arrows are tagged
 * with metadata, so on impact a tagged arrow deals 1000 damage to any living entity it hits and is
 * then removed.
 */
package com.galvelio.plugin.scriptedsmputils;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

public class RailgunProjectileListener implements Listener {

    private final Plugin plugin;
    /**
     * Key scoped to this plugin's namespace; an integer stored under it on the item sets how many
     * slugs are fired.
     */
    private final NamespacedKey arrowCountKey;

    public RailgunProjectileListener(Plugin plugin) {
        this.plugin = plugin;
        this.arrowCountKey = new NamespacedKey(plugin, "arrow_count");
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onRailgunFire(EntityShootBowEvent event) {
        if (!(event.getEntity() instanceof Player shooter)) return;
        
        ItemStack weapon = event.getBow();
        if (weapon == null || weapon.getType() != Material.CROSSBOW || !weapon.hasItemMeta() || weapon.getItemMeta().getDisplayName() == null) return;

        String strippedName = ChatColor.stripColor(weapon.getItemMeta().getDisplayName());
        if (!strippedName.equals("Railgun")) return;

        // Cancelling drops the crossbow's own projectile; the slugs below replace it.
        event.setCancelled(true);

        Location startLoc = shooter.getEyeLocation();
        // The velocity is 9.5 along the aim, and the spawn point is 0.7 blocks ahead of the eyes
        // so the slugs start just in front of the shooter.
        Vector mainDirection = startLoc.getDirection().normalize().multiply(9.5);
        Location spawnLoc = startLoc.clone().add(startLoc.getDirection().normalize().multiply(0.7));

        // 1. Read Arrow Count from Data
        int arrowCount = 10; // fallback
        // A stored value of zero or less fires no slugs, but the sounds, trail and weapon removal
        // still happen.
        if (weapon.getItemMeta().getPersistentDataContainer().has(arrowCountKey, PersistentDataType.INTEGER)) {
            Integer savedCount = weapon.getItemMeta().getPersistentDataContainer().get(arrowCountKey, PersistentDataType.INTEGER);
            if (savedCount != null) {
                arrowCount = savedCount;
            }
        }

        World world = startLoc.getWorld();
        if (world != null) {
            world.playSound(startLoc, Sound.ENTITY_GENERIC_EXPLODE, 3.0f, 0.8f);
            world.playSound(startLoc, Sound.ENTITY_ITEM_BREAK, 1.0f, 1.0f);
        }

        // 2. Shotgun Style Spread
        double maxSpread = 0.35; 
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // The aim's sideways and upward axes, both perpendicular to the look direction.
        double yaw = Math.toRadians(startLoc.getYaw());
        double pitch = Math.toRadians(startLoc.getPitch());
        // Example: with yaw 0 and pitch 0 the aim is +Z, side is (1, 0, 0) and up is (0, 1, 0).
        // Both have zero dot product with the aim for any yaw and pitch.
        Vector side = new Vector(Math.cos(yaw), 0.0, Math.sin(yaw));
        Vector up = new Vector(-Math.sin(yaw) * Math.sin(pitch), Math.cos(pitch), Math.cos(yaw) * Math.sin(pitch));

        // Each slug gets a random offset within a disc of radius 0.35, with the upward part
        // scaled by 0.7. That makes an ellipse 0.35 wide and 0.245 tall across the aim.
        // Against a speed of 9.5 this is at most about 2 degrees of deviation.
        for (int i = 0; i < arrowCount; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            // The radius is drawn uniformly rather than by area, so slugs cluster toward the
            // centre of the ellipse.
            double distance = random.nextDouble() * maxSpread;

            Vector spread = side.clone().multiply(Math.cos(angle) * distance)
                .add(up.clone().multiply(Math.sin(angle) * distance * 0.7));

            Vector chaoticVelocity = mainDirection.clone().add(spread);

            Arrow slug = world.spawn(spawnLoc, Arrow.class);
            slug.setVelocity(chaoticVelocity);
            slug.setGravity(false);  // Arrow glides straight, mimicking railgun-style bullets
            slug.setShooter(shooter);
            slug.setCritical(true);

            // Read by onRailgunImpact to tell these slugs from ordinary arrows.
            slug.setMetadata("isRailgunSlug", new FixedMetadataValue(plugin, true));
        }

        // 3. Visual Particle Line
        Location traceLocation = startLoc.clone();
        Vector particlesDirection = startLoc.getDirection().normalize();
        // 240 steps of 0.5 make up the 120-block limit. The first point is 0.5 blocks ahead, and a
        // solid block ends the trail.
        for (double d = 0; d < 120; d += 0.5) {
            traceLocation.add(particlesDirection.clone().multiply(0.5));
            if (traceLocation.getBlock().getType().isSolid()) {
                break;
            }
            for (int i = 0; i < 6; i++) {
                // Six points 60 degrees apart on a horizontal ring of radius 0.4, which stays flat
                // whatever the aim pitch is.
                double angle = (Math.PI / 3) * i;
                traceLocation.getWorld().spawnParticle(Particle.CRIT, 
                                traceLocation.getX() + Math.cos(angle) * 0.4, 
                                traceLocation.getY(), 
                                traceLocation.getZ() + Math.sin(angle) * 0.4,
                                1, 0, 0, 0, 0);
            }
        }

        // The main hand is checked first. If neither hand's stack equals the fired item, the
        // weapon stays in the inventory.
        if (shooter.getInventory().getItemInMainHand().equals(weapon)) {
            shooter.getInventory().setItemInMainHand(null);
        } else if (shooter.getInventory().getItemInOffHand().equals(weapon)) {
            shooter.getInventory().setItemInOffHand(null);
        }
    }

    @EventHandler
    public void onRailgunImpact(ProjectileHitEvent event) {
        if (!(event.getEntity() instanceof Arrow arrow)) return;
        
        if (!arrow.hasMetadata("isRailgunSlug")) return;

        if (event.getHitEntity() instanceof LivingEntity victim) {
            // The cast makes the shooter the damage source for the hit.
            victim.damage(1000.0, (Entity) arrow.getShooter());
        }

        // Every tagged slug is removed on any hit, block or entity, so none stay stuck in the
        // world.
        arrow.remove();
    }
}
