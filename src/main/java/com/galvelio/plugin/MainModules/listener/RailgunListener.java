/*
 * Replaces shots from a crossbow whose colour-stripped name is "Railgun". It cancels the normal
 * shot and fires a volley of gravity-free critical arrows with random spread. It also draws a
 * particle trail and takes the crossbow from the hand. Each arrow carries "isRailgunSlug"
 * metadata. When such an arrow hits, a living victim takes 1000 damage credited to the shooter,
 * and the arrow is removed whatever it hit.
 */
package com.galvelio.plugin.MainModules.listener;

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

public class RailgunListener implements Listener {
   private final Plugin plugin;
   /**
    * Key of an optional integer arrow count stored on the crossbow; the volley uses 10 arrows when
    * it is absent.
    */
   private final NamespacedKey arrowCountKey;

   public RailgunListener(Plugin plugin) {
      this.plugin = plugin;
      this.arrowCountKey = new NamespacedKey(plugin, "arrow_count");
   }

   @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
   public void onRailgunFire(EntityShootBowEvent event) {
      if (event.getEntity() instanceof Player shooter) {
         ItemStack weapon = event.getBow();
         if (weapon != null && weapon.getType() == Material.CROSSBOW && weapon.hasItemMeta()
               && weapon.getItemMeta().getDisplayName() != null) {
            String railgunName = "Railgun";
            if (ChatColor.stripColor(weapon.getItemMeta().getDisplayName()).equals(railgunName)) {
               // Cancelling stops the normal projectile; the volley below is spawned in its place.
               event.setCancelled(true);
               Location startLoc = shooter.getEyeLocation();
               // Each slug moves 9.5 blocks per tick along the aim before its spread is added.
               Vector mainDirection = startLoc.getDirection().normalize().multiply(9.5);
               // Slugs spawn 0.7 blocks in front of the eyes.
               Location spawnLoc = startLoc.clone().add(startLoc.getDirection().normalize().multiply(0.7));
               int arrowCount = 10;
               if (weapon.getItemMeta().getPersistentDataContainer().has(this.arrowCountKey, PersistentDataType.INTEGER)) {
                  Integer savedCount = weapon.getItemMeta().getPersistentDataContainer()
                        .get(this.arrowCountKey, PersistentDataType.INTEGER);
                  if (savedCount != null) {
                     arrowCount = savedCount;
                  }
               }

               World world = startLoc.getWorld();
               if (world != null) {
                  world.playSound(startLoc, Sound.ENTITY_GENERIC_EXPLODE, 3.0F, 0.8F);
                  world.playSound(startLoc, Sound.ENTITY_ITEM_BREAK, 1.0F, 1.0F);
               }

               double maxSpread = 0.35;
               ThreadLocalRandom random = ThreadLocalRandom.current();
               // The aim's sideways and upward axes, both perpendicular to the look direction.
               double yaw = Math.toRadians(startLoc.getYaw());
               double pitch = Math.toRadians(startLoc.getPitch());
               // For yaw 0 and pitch 0, side is (1, 0, 0) and up is (0, 1, 0).
               Vector side = new Vector(Math.cos(yaw), 0.0, Math.sin(yaw));
               Vector up = new Vector(-Math.sin(yaw) * Math.sin(pitch), Math.cos(pitch), Math.cos(yaw) * Math.sin(pitch));

               for (int i = 0; i < arrowCount; i++) {
                  // Because both the angle and the radius are uniform and the radius is not
                  // square-rooted, slugs cluster toward the centre of the disc.
                  double angle = random.nextDouble() * 2.0 * Math.PI;
                  double distance = random.nextDouble() * maxSpread;
                  // Random offset within a disc of radius 0.35 across the aim, flattened to 70%
                  // along its upward axis.
                  Vector spread = side.clone().multiply(Math.cos(angle) * distance)
                        .add(up.clone().multiply(Math.sin(angle) * distance * 0.7));
                  Vector chaoticVelocity = mainDirection.clone().add(spread);
                  // The stored count is used as is, so zero or a negative count spawns no slugs.
                  Arrow slug = world.spawn(spawnLoc, Arrow.class);
                  slug.setVelocity(chaoticVelocity);
                  slug.setGravity(false);
                  slug.setShooter(shooter);
                  slug.setCritical(true);
                  // onRailgunImpact looks for this tag. Metadata lives only on the loaded entity
                  // and is not saved with it.
                  slug.setMetadata("isRailgunSlug", new FixedMetadataValue(this.plugin, true));
               }

               Location traceLocation = startLoc.clone();
               Vector particlesDirection = startLoc.getDirection().normalize();

               // The trail advances in half-block steps, at most 240 steps or 120 blocks, and
               // stops at the first solid block.
               for (double d = 0.0; d < 120.0; d += 0.5) {
                  traceLocation.add(particlesDirection.clone().multiply(0.5));
                  if (traceLocation.getBlock().getType().isSolid()) {
                     break;
                  }

                  // Each step places six crit particles 60 degrees apart on a horizontal ring of
                  // radius 0.4.
                  for (int i = 0; i < 6; i++) {
                     double angle = i * (Math.PI / 3);
                     traceLocation.getWorld().spawnParticle(Particle.CRIT,
                           traceLocation.getX() + Math.cos(angle) * 0.4, traceLocation.getY(),
                           traceLocation.getZ() + Math.sin(angle) * 0.4, 1, 0.0, 0.0, 0.0, 0.0);
                  }
               }

               // The crossbow is removed after a single shot from whichever hand holds an equal
               // stack. If neither hand matches, it stays.
               if (shooter.getInventory().getItemInMainHand().equals(weapon)) {
                  shooter.getInventory().setItemInMainHand(null);
               } else if (shooter.getInventory().getItemInOffHand().equals(weapon)) {
                  shooter.getInventory().setItemInOffHand(null);
               }
            }
         }
      }
   }

   /**
    * Only tagged slugs are handled. The shooter set when the slug was spawned is a player, which
    * is passed on as the damage source.
    */
   @EventHandler
   public void onRailgunImpact(ProjectileHitEvent event) {
      if (event.getEntity() instanceof Arrow arrow && arrow.hasMetadata("isRailgunSlug")) {
         if (event.getHitEntity() instanceof LivingEntity victim) {
            victim.damage(1000.0, (Entity)arrow.getShooter());
         }

         // The slug is removed on any hit, whether a block or an entity.
         arrow.remove();
      }
   }
}
