/*
 * Keeps immortal players from falling below a configured minimum health. For configured damage
 * causes, a hit that would leave a player under the minimum has its damage cut to the gap down to
 * the minimum, resistance is raised briefly, and a task clamps health to the minimum. A held totem
 * may pop instead when the config allows it, except within one second of an earlier pop, which
 * onResurrect records. prevRes and restoreTask carry per-player state from flashResistance to its
 * scheduled restore, and all four maps are synchronized wrappers.
 */
package com.galvelio.plugin.MainModules.listener;

import com.galvelio.plugin.MainModules.GalveLio;
import com.galvelio.plugin.MainModules.util.SchedulerCompat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ImmortalCommandListener implements Listener {
   private final GalveLio plugin;
   /**
    * Time the last health clamp was scheduled for each player, used for the cooldown.
    */
   private final Map<UUID, Long> lastSaveMs = Collections.synchronizedMap(new HashMap<>());
   /**
    * Time of the last resurrection of an immortal player, read by isTotemGraceActive.
    */
   private final Map<UUID, Long> lastTotemPopMs = Collections.synchronizedMap(new HashMap<>());
   /**
    * The resistance effect (possibly null) that the player had before the first flash. It is kept
    * until the restore runs, so repeated flashes do not replace it with the temporary effect.
    */
   private final Map<UUID, PotionEffect> prevRes = Collections.synchronizedMap(new HashMap<>());
   /**
    * The pending restore task for each player, replaced on every new flash.
    */
   private final Map<UUID, SchedulerCompat.TaskHandle> restoreTask = Collections.synchronizedMap(new HashMap<>());

   public ImmortalCommandListener(GalveLio plugin) {
      this.plugin = plugin;
   }

   /**
    * ignoreCancelled means damage already cancelled by another listener is left alone.
    */
   @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
   public void onDamage(EntityDamageEvent event) {
      if (event.getEntity() instanceof Player player) {
         if (plugin.data().isImmortal(player.getUniqueId()) && plugin.cfg().shouldHandle(event.getCause())) {
            UUID playerId = player.getUniqueId();
            double minHealth = plugin.cfg().getMinHealth();
            double health = player.getHealth();
            if (!(health - event.getFinalDamage() >= minHealth)) {
               // The hit is absorbed unless totem pops are allowed, a totem is held and no pop
               // happened within the last second. So a second lethal hit right after a pop is
               // absorbed rather than relying on another totem.
               if (!plugin.cfg().isAllowTotemPop() || !this.hasTotemInHands(player) || this.isTotemGraceActive(playerId)) {
                  this.flashResistance(player, playerId);
                  // The damage becomes health minus the minimum, never negative; with 6 health and
                  // a minimum of 2, damage becomes 4.
                  double adjustedDamage = Math.max(0.0, health - minHealth);
                  event.setDamage(adjustedDamage);
                  long now = System.currentTimeMillis();
                  long lastSave = this.lastSaveMs.getOrDefault(playerId, 0L);
                  long cooldownMs = plugin.cfg().getHealthSetCooldownSeconds() * 1000L;
                  // A cooldown of zero or less schedules a clamp on every such hit. Otherwise a
                  // clamp is scheduled at most once per cooldown window per player.
                  boolean shouldSave = cooldownMs <= 0L || now - lastSave >= cooldownMs;
                  if (shouldSave) {
                     this.lastSaveMs.put(playerId, now);
                     SchedulerCompat.run(plugin, player, () -> {
                        // The task rechecks the player's state because it runs after the event.
                        // Health is forced to the minimum from both sides, so health above the
                        // minimum is lowered as well.
                        if (player.isOnline() && !player.isDead() && plugin.data().isImmortal(player.getUniqueId())) {
                           if (player.getHealth() > minHealth) {
                              player.setHealth(minHealth);
                           }

                           if (player.getHealth() < minHealth) {
                              player.setHealth(minHealth);
                           }
                        }
                     });
                  }
               }
            }
         }
      }
   }

   /**
    * Saves the pre-flash resistance only if none is saved yet, then cancels any pending restore
    * and force-applies the configured resistance. It then schedules a restore that reapplies the
    * saved effect, or removes resistance if there was none.
    */
   private void flashResistance(Player player, UUID playerId) {
      if (!this.prevRes.containsKey(playerId)) {
         this.prevRes.put(playerId, player.getPotionEffect(PotionEffectType.RESISTANCE));
      }

      SchedulerCompat.TaskHandle restoreTaskHandle = this.restoreTask.remove(playerId);
      if (restoreTaskHandle != null) {
         restoreTaskHandle.cancel();
      }

      PotionEffect temporaryResistance = new PotionEffect(PotionEffectType.RESISTANCE,
            plugin.cfg().getResistanceDurationTicks(), plugin.cfg().getResistanceAmplifier(),
            plugin.cfg().isResistanceAmbient(), false, false);
      player.addPotionEffect(temporaryResistance, true);
      SchedulerCompat.TaskHandle taskHandle = SchedulerCompat.runLater(plugin, player,
            plugin.cfg().getResistanceRemoveAfterTicks(), () -> {
               if (!player.isOnline()) {
                  this.cleanup(playerId);
               } else {
                  PotionEffect previous = this.prevRes.get(playerId);
                  if (previous == null) {
                     player.removePotionEffect(PotionEffectType.RESISTANCE);
                  } else {
                     player.addPotionEffect(previous, true);
                  }

                  this.cleanup(playerId);
               }
            }, () -> this.cleanup(playerId));
      this.restoreTask.put(playerId, taskHandle);
   }

   private void cleanup(UUID playerId) {
      this.prevRes.remove(playerId);
      this.restoreTask.remove(playerId);
   }

   @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
   public void onResurrect(EntityResurrectEvent event) {
      if (event.getEntity() instanceof Player player) {
         if (plugin.data().isImmortal(player.getUniqueId())) {
            this.lastTotemPopMs.put(player.getUniqueId(), System.currentTimeMillis());
         }
      }
   }

   /**
    * The grace period lasts 1000 ms after a pop. An expired entry is removed the first time it is
    * read after expiry.
    */
   private boolean isTotemGraceActive(UUID playerId) {
      Long lastTotemPop = this.lastTotemPopMs.get(playerId);
      if (lastTotemPop == null) {
         return false;
      } else if (System.currentTimeMillis() - lastTotemPop > 1000L) {
         this.lastTotemPopMs.remove(playerId);
         return false;
      } else {
         return true;
      }
   }

   /**
    * Any totem of undying in either hand counts, named or not.
    */
   private boolean hasTotemInHands(Player player) {
      ItemStack mainHand = player.getInventory().getItemInMainHand();
      ItemStack offHand = player.getInventory().getItemInOffHand();
      return mainHand != null && mainHand.getType() == Material.TOTEM_OF_UNDYING
            || offHand != null && offHand.getType() == Material.TOTEM_OF_UNDYING;
   }
}
