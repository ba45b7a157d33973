/*
 * Handles six kinds of custom fishing rod and a named totem. A fish event from a fishing rod in
 * either hand is handled only if the rod's display name is one of the six names in isTrackedRod
 * and the rod carries an item-id string. Per id, the first FISHING state records a cast in
 * castItems. A later REEL_IN or FAILED_ATTEMPT for that id moves it into consumedItems, schedules
 * the rod's effect through SchedulerCompat and OrbitalHelpler, then clears the hand that still
 * holds the rod. Separately, a resurrection with a totem named "Totem Stasis" schedules a stasis
 * using coordinates stored on the totem.
 */
package com.galvelio.plugin.MainModules.listener;

import com.galvelio.plugin.MainModules.GalveLio;
import com.galvelio.plugin.MainModules.util.OrbitalHelpler;
import com.galvelio.plugin.MainModules.util.OrbitalStrikeRods;
import com.galvelio.plugin.MainModules.util.SchedulerCompat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class FishingRodListener implements Listener {
   private final GalveLio plugin;
   /**
    * Ring count passed to spawnNuke when a Nuke Shot rod stores no ring size.
    */
   private static final int DEFAULT_NUKE_RING_COUNT = 10;
   /**
    * Ids of rods that have already fired. Nothing here removes entries, so a consumed id stays
    * inert for as long as this listener instance lives.
    */
   private final Set<UUID> consumedItems = new HashSet<>();
   /**
    * Ids of rods that were cast but not yet reeled in. The Boolean value only marks presence,
    * since containsKey is all that is checked.
    */
   private final Map<UUID, Boolean> castItems = new HashMap<>();
   /**
    * Key of the string item id that both the rods and the stasis totem must carry to be handled.
    */
   private final NamespacedKey itemUuidKey;

   public FishingRodListener(GalveLio plugin) {
      this.plugin = plugin;
      this.itemUuidKey = OrbitalStrikeRods.itemUuidKey(plugin);
   }

   /**
    * Fires when any entity is about to be resurrected, and acts only for players. The main hand is
    * checked first, so if both hands hold a totem with meta, the main-hand totem supplies the
    * coordinates.
    */
   @EventHandler
   public void onTotemPop(EntityResurrectEvent event) {
      if (event.getEntity() instanceof Player player) {
         ItemStack mainHand = player.getInventory().getItemInMainHand();
         ItemStack offHand = player.getInventory().getItemInOffHand();
         ItemStack totemItem = null;
         if (mainHand.getType() == Material.TOTEM_OF_UNDYING && mainHand.hasItemMeta()) {
            totemItem = mainHand;
         } else if (offHand.getType() == Material.TOTEM_OF_UNDYING && offHand.hasItemMeta()) {
            totemItem = offHand;
         }
         if (totemItem != null) {
            ItemMeta meta = totemItem.getItemMeta();
            if (meta != null && meta.hasDisplayName() && meta.getDisplayName().equals("Totem Stasis")) {
               PersistentDataContainer container = meta.getPersistentDataContainer();
               if (container.has(itemUuidKey, PersistentDataType.STRING)) {
                  // Missing coordinates fall back to 0, 64, 0. A missing world name is passed on
                  // to applyStasis as null.
                  int x = container.getOrDefault(OrbitalStrikeRods.totemStasisXKey(plugin),
                        PersistentDataType.INTEGER, 0);
                  int y = container.getOrDefault(OrbitalStrikeRods.totemStasisYKey(plugin),
                        PersistentDataType.INTEGER, 64);
                  int z = container.getOrDefault(OrbitalStrikeRods.totemStasisZKey(plugin),
                        PersistentDataType.INTEGER, 0);
                  String worldName = container.has(OrbitalStrikeRods.totemStasisWorldKey(plugin),
                        PersistentDataType.STRING) ?
                           container.get(OrbitalStrikeRods.totemStasisWorldKey(plugin),
                                 PersistentDataType.STRING) : null;
                  // The stasis is applied one tick later on the player's scheduler rather than
                  // inside the resurrect event.
                  SchedulerCompat.runLater(plugin, player, 1L, () -> 
                        OrbitalHelpler.applyStasis(plugin, player, x, y, z, worldName));
               }
            }
         }
      }
   }

   /**
    * The rod comes from the main hand if that holds a fishing rod, otherwise from the off hand.
    * Any other item ends handling here.
    */
   @EventHandler
   public void onPlayerFish(PlayerFishEvent event) {
      Player player = event.getPlayer();
      ItemStack heldItem = player.getInventory().getItemInMainHand();
      if (heldItem.getType() != Material.FISHING_ROD) {
         heldItem = player.getInventory().getItemInOffHand();
         if (heldItem.getType() != Material.FISHING_ROD) {
            return;
         }
      }

      ItemMeta meta = heldItem.getItemMeta();
      if (meta != null && meta.hasDisplayName()) {
         String displayName = meta.getDisplayName();
         // Names are matched exactly, so colour codes or extra text make the rod an ordinary one.
         if (this.isTrackedRod(displayName)) {
            PersistentDataContainer container = meta.getPersistentDataContainer();
            if (container.has(this.itemUuidKey, PersistentDataType.STRING)) {
               String rawItemId = container.get(this.itemUuidKey, PersistentDataType.STRING);
               if (rawItemId != null && !rawItemId.isEmpty()) {
                  // UUID.fromString throws IllegalArgumentException for a malformed id, which ends
                  // this handler with an exception.
                  UUID itemId = UUID.fromString(rawItemId);
                  // A consumed id does nothing on any later state, including new casts.
                  if (consumedItems.contains(itemId)) {
                     // rods that already fired are ignored
                  } else if (event.getState() == PlayerFishEvent.State.FISHING && !castItems.containsKey(itemId)) {
                     // Only the first FISHING state records the cast. A repeated cast of an id
                     // already in castItems matches no branch and does nothing.
                     castItems.put(itemId, Boolean.TRUE);
                  } else if ((event.getState() == PlayerFishEvent.State.REEL_IN
                        || event.getState() == PlayerFishEvent.State.FAILED_ATTEMPT)
                        && castItems.containsKey(itemId)) {
                     // Reeling in or failing after a recorded cast fires the rod exactly once,
                     // because the id moves to consumedItems before the effect is scheduled. A
                     // reel-in with no recorded cast does nothing.
                     consumedItems.add(itemId);
                     castItems.remove(itemId);
                     // Configured seconds are converted to ticks at 20 per second and truncated;
                     // for example, 2.5 seconds gives 50 ticks. Orbital Wolf and Stasis use their
                     // own fixed delays instead.
                     long delayTicks = (long)(plugin.cfg().getOrbitalRodDelaySeconds() * 20.0);
                     if (displayName.equals("Orbital Wolf")) {
                        // The wolf count defaults to 150. Spawning runs 30 ticks later on the
                        // player's scheduler, ignoring the configured delay.
                        int wolfAmount = container.getOrDefault(OrbitalStrikeRods.wolfAmountKey(plugin),
                                 PersistentDataType.INTEGER, 150);
                        SchedulerCompat.runLater(plugin, player, 30L, 
                              () -> OrbitalHelpler.spawnOrbitalWolves(player, wolfAmount));
                     } else if (displayName.equals("Stasis")) {
                        // Integer.MIN_VALUE marks a coordinate not stored on the rod, so each axis
                        // can independently fall back to the crosshair block.
                        int x = container.getOrDefault(OrbitalStrikeRods.stasisXKey(plugin),
                                 PersistentDataType.INTEGER, Integer.MIN_VALUE);
                        int y = container.getOrDefault(OrbitalStrikeRods.stasisYKey(plugin),
                                 PersistentDataType.INTEGER, Integer.MIN_VALUE);
                        int z = container.getOrDefault(OrbitalStrikeRods.stasisZKey(plugin),
                                 PersistentDataType.INTEGER, Integer.MIN_VALUE);
                        String worldName = container.has(OrbitalStrikeRods.stasisWorldKey(plugin),
                                 PersistentDataType.STRING) ?
                                    container.get(OrbitalStrikeRods.stasisWorldKey(plugin),
                                          PersistentDataType.STRING) : null;
                        // A ray trace of up to 10000 blocks supplies the block used for any
                        // missing axis.
                        RayTraceResult rayTraceResult = player.rayTraceBlocks(10000.0);
                        Block hitBlock = rayTraceResult == null ? null : rayTraceResult.getHitBlock();
                        // Proceeds when a block was hit or when all three coordinates are stored.
                        // In the second case hit may be null, but no axis reads it. Example:
                        // stored x=5 with y and z missing, and a hit block at (10, 70, -3), gives
                        // the target (5, 70, -3).
                        if (hitBlock != null || x != Integer.MIN_VALUE && y != Integer.MIN_VALUE && z != Integer.MIN_VALUE) {
                           Location hit = hitBlock == null ? null : hitBlock.getLocation();
                           int finalX = x == Integer.MIN_VALUE ? hit.getBlockX() : x;
                           int finalY = y == Integer.MIN_VALUE ? hit.getBlockY() : y;
                           int finalZ = z == Integer.MIN_VALUE ? hit.getBlockZ() : z;
                           // Stasis is applied 20 ticks later rather than after the configured
                           // delay.
                           SchedulerCompat.runLater(plugin, player, 20L, 
                                 () -> OrbitalHelpler.applyStasis(plugin, player, finalX, finalY, finalZ, worldName));
                        } else {
                           // The rod still counts as consumed and is removed below, even though
                           // nothing was scheduled.
                           player.sendMessage(ChatColor.RED + "No block in crosshair to determine coordinates!");
                        }
                     } else if (displayName.equals("Nuke Shot")) {
                        // The ring size is null when not stored, and dispatchStrike then uses
                        // DEFAULT_NUKE_RING_COUNT.
                        Integer ringSize = container.has(OrbitalStrikeRods.nukeRingSizeKey(plugin),
                                 PersistentDataType.INTEGER) ?
                                    container.get(OrbitalStrikeRods.nukeRingSizeKey(plugin),
                                          PersistentDataType.INTEGER) : null;
                        this.dispatchStrike(player, "nuke", ringSize);
                     } else if (displayName.equals("Darkness")) {
                        // Darkness defaults to 25 seconds over a range of 50 and waits for the
                        // configured delay.
                        int durationSeconds = container.getOrDefault(OrbitalStrikeRods.darknessTimeKey(plugin),
                                 PersistentDataType.INTEGER, 25);
                        double range = container.getOrDefault(OrbitalStrikeRods.darknessRangeKey(plugin),
                                 PersistentDataType.DOUBLE, 50.0);
                        SchedulerCompat.runLater(plugin, player, delayTicks, 
                              () -> OrbitalHelpler.applyDarkness(player, durationSeconds, range));
                     } else if (!displayName.equals("Wither Rod")) {
                        // Reached by every tracked name not matched above other than Wither Rod,
                        // which among the six names is only Stab Shot.
                        this.dispatchStrike(player, "stab", null);
                     } else {
                        // The target comes from resolveStrikeTarget's stepped probe, which falls
                        // back to a surface point when no solid block is found.
                        Location target = this.resolveStrikeTarget(player);
                        if (target == null) {
                           player.sendMessage(ChatColor.RED + "No solid block in crosshair to target.");
                        } else {
                           player.sendMessage("Wither orbital storm locked on target.");

                           // Fifteen waves run 160 ticks apart, starting after the configured
                           // delay. With a 40-tick delay they run at ticks 40, 200, and so on up
                           // to 2280. Each wave gets its own clone of the target.
                           for (int wave = 0; wave < 15; wave++) {
                              Location waveTarget = target.clone();
                              long waveDelay = delayTicks + wave * 160L;
                              SchedulerCompat.runLater(plugin, waveTarget, waveDelay, 
                                    () -> OrbitalHelpler.launchWitherStormWave(plugin, waveTarget));
                           }
                        }
                     }

                     // The rod is looked up again by its id because the hands may have changed. If
                     // neither hand still holds it, nothing is removed, but the id stays consumed.
                     EquipmentSlot slot = this.findRodSlot(player, rawItemId);
                     if (slot == null) {
                        return;
                     }

                     // Where broadcastSlotBreak does not exist at runtime, NoSuchMethodError leads
                     // to a manual break sound and rod particles instead.
                     try {
                        player.broadcastSlotBreak(slot);
                     } catch (NoSuchMethodError exception) {
                        // The break point sits 0.3 blocks below the eyes and 0.4 blocks forward
                        // along the view.
                        Vector direction = player.getEyeLocation().getDirection();
                        Location breakLocation = player.getEyeLocation().subtract(0.0, 0.3, 0.0)
                              .add(direction.multiply(0.4));
                        player.playSound(breakLocation, Sound.ENTITY_ITEM_BREAK, 1.0F, 1.0F);
                        player.getWorld().spawnParticle(Particle.ITEM, breakLocation, 15, 0.1, 0.1, 0.1, 0.05,
                              new ItemStack(Material.FISHING_ROD));
                     }

                     // Replacing the matched hand with air removes the rod from the inventory.
                     if (slot == EquipmentSlot.HAND) {
                        player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
                     } else {
                        player.getInventory().setItemInOffHand(new ItemStack(Material.AIR));
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Ray traces up to 1500 blocks and turns the hit block into integer coordinates. It then
    * schedules the payload after the configured delay on the target location's scheduler. Any
    * payload other than "nuke" (checked case-insensitively) produces a stab.
    */
   private void dispatchStrike(Player player, String payload, Integer ringSize) {
      RayTraceResult rayTraceResult = player.rayTraceBlocks(1500.0);
      Block hitBlock = rayTraceResult == null ? null : rayTraceResult.getHitBlock();
      if (hitBlock == null) {
         player.sendMessage(ChatColor.RED + "No block in crosshair within 1500 blocks.");
      } else {
         Location targetLocation = hitBlock.getLocation();
         if (targetLocation.getWorld() != null) {
            int x = targetLocation.getBlockX();
            int y = targetLocation.getBlockY();
            int z = targetLocation.getBlockZ();
            long delayTicks = (long)(plugin.cfg().getOrbitalRodDelaySeconds() * 20.0);
            if (payload.equalsIgnoreCase("nuke")) {
               int finalRingSize = ringSize != null ? ringSize : DEFAULT_NUKE_RING_COUNT;
               SchedulerCompat.runLater(plugin, targetLocation, delayTicks, 
                     () -> OrbitalHelpler.spawnNuke(targetLocation.getWorld(), x, y + 72, z, finalRingSize));
            } else {
               SchedulerCompat.runLater(plugin, targetLocation, delayTicks, 
                     () -> OrbitalHelpler.spawnStab(targetLocation.getWorld(), x, z, y));
            }
         }
      }
   }

   /**
    * The main hand is checked first, so it wins when both hands hold a rod with the same id.
    */
   private EquipmentSlot findRodSlot(Player player, String rawItemId) {
      ItemStack mainHand = player.getInventory().getItemInMainHand();
      if (this.matchesTrackedRod(mainHand, rawItemId)) {
         return EquipmentSlot.HAND;
      } else {
         ItemStack offHand = player.getInventory().getItemInOffHand();
         return this.matchesTrackedRod(offHand, rawItemId) ? EquipmentSlot.OFF_HAND : null;
      }
   }

   /**
    * Compares the stored id string exactly. Items of another type or without meta never match.
    */
   private boolean matchesTrackedRod(ItemStack item, String rawItemId) {
      if (item.getType() == Material.FISHING_ROD && item.hasItemMeta()) {
         ItemMeta meta = item.getItemMeta();
         String itemId = meta.getPersistentDataContainer().get(this.itemUuidKey, PersistentDataType.STRING);
         return itemId != null && itemId.equals(rawItemId);
      } else {
         return false;
      }
   }

   private boolean isTrackedRod(String displayName) {
      return displayName.equals("Stab Shot") || displayName.equals("Nuke Shot")
            || displayName.equals("Orbital Wolf") || displayName.equals("Wither Rod")
            || displayName.equals("Stasis") || displayName.equals("Darkness");
   }

   /**
    * Steps half a block at a time from 1 to 200 blocks along the view and returns the first probe
    * point inside a solid block. That point lies somewhere within the block, not at its corner. If
    * nothing solid is found, it returns the point 100 blocks ahead, raised or lowered to the
    * highest block Y of that column.
    */
   private Location resolveStrikeTarget(Player player) {
      Location eyeLocation = player.getEyeLocation();
      Vector direction = eyeLocation.getDirection().normalize();

      for (double distance = 1.0; distance <= 200.0; distance += 0.5) {
         Location probe = eyeLocation.clone().add(direction.clone().multiply(distance));
         if (probe.getBlock().getType().isSolid()) {
            return probe;
         }
      }

      Location fallback = eyeLocation.clone().add(direction.clone().multiply(100));
      fallback.setY(player.getWorld().getHighestBlockYAt(fallback));
      return fallback;
   }
}
