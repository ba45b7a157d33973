/*
 * Static helpers that stage large in-world strikes around a point or a player: TNT ring blasts,
 * column blasting, launched tamed wolves, teleport, darkness, a descending charged creeper that
 * detonates, and a wither storm of withers, splash potions and pufferfish. Public entry points do
 * the immediate spawning and hand delayed or repeating work to SchedulerCompat and teleports to
 * TeleportCompat, whose results feed later callbacks. The only state they share is the static
 * Random and the constants and protected-material set declared at the bottom of the class.
 */
package com.galvelio.plugin.MainModules.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.PufferFish;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Wither;
import org.bukkit.entity.Wolf;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public final class OrbitalHelpler {
    /**
     * The private constructor keeps the class to its static methods.
     */
    private OrbitalHelpler() {
    }

    /**
     * Spawns one centre TNT and then every ring's TNT at the same block centre, so rings come from
     * the outward velocity alone and not from where they spawn. Each TNT has an 80-tick fuse. A
     * ringCount of 0 leaves only the centre TNT, and a negative ringCount makes Arrays.copyOf
     * throw NegativeArraySizeException.
     */
    public static void spawnNuke(World world, int centerX, int y, int centerZ, int ringCount) {
        int fuse = 80;
        double yVelocity = -0.03D;
        double horizontalSpread = 1.4D;
        int[] ringRadii = new int[]{12, 22, 32, 42, 52, 62, 72, 82, 92, 102};

        int[] activeRings;
        if (ringCount <= ringRadii.length) {
            activeRings = Arrays.copyOf(ringRadii, ringCount);
        } else {
            activeRings = new int[ringCount];
            System.arraycopy(ringRadii, 0, activeRings, 0, ringRadii.length);
            for (int i = ringRadii.length; i < activeRings.length; ++i) {
                // Rings past the ten listed continue in steps of 10: index 10 gives 98 + 1 * 10 =
                // 108, and index 11 gives 118.
                activeRings[i] = 98 + (i - ringRadii.length + 1) * 10;
            }
        }

        TNTPrimed centerTnt = world.spawn(new Location(world, centerX + 0.5D, y, centerZ + 0.5D), TNTPrimed.class);
        centerTnt.setFuseTicks(fuse);
        centerTnt.setVelocity(new Vector(0.0D, yVelocity, 0.0D));

        for (int p = 0; p < activeRings.length; ++p) {
            int radius = activeRings[p];
            // Rings 0 to 6 use fixed counts (84, 50, 70 four times, 90). From ring 7 the formula
            // caps at 100: radius 82 at p = 7 gives round(164 - 8.4) = 156, which becomes 100.
            // Radius grows faster than p * 1.2 shrinks it, so later rings stay at 100. Ten rings
            // therefore spawn 804 TNT plus the centre one.
            int tntPerRing = p == 0 ? 84 : (p == 1 ? 50 : (p >= 2 && p <= 5 ? 70 : (p == 6 ? 90 : Math.min(100, Math.round(radius * 2.0F - p * 1.2F)))));
            for (int t = 0; t < tntPerRing; ++t) {
                // Angles are drawn at random for each TNT rather than spaced evenly, so each ring
                // is only even on average.
                double angle = Math.random() * 2.0D * Math.PI;
                // Per-tick speed is radius / fuse scaled by horizontalSpread. Ring 12 gives 12 / 80
                // * 1.4 = 0.21 blocks per tick, so the outward drift grows with the ring radius.
                double vx = Math.cos(angle) * ((double) radius / fuse) * horizontalSpread;
                double vz = Math.sin(angle) * ((double) radius / fuse) * horizontalSpread;
                Location spawnLoc = new Location(world, centerX + 0.5D, y, centerZ + 0.5D);
                TNTPrimed tnt = world.spawn(spawnLoc, TNTPrimed.class);
                tnt.setFuseTicks(fuse);
                tnt.setVelocity(new Vector(vx, yVelocity, vz));
            }
        }

    }

    /**
     * Arguments come in x, z, y order. Bedrock at the target block gets 20 instant TNT just above
     * it. Otherwise the whole column is scanned from the world top down.
     */
    public static void spawnStab(World world, int gridX, int gridZ, int gridY) {
        int minY = world.getMinHeight();
        int maxY = world.getMaxHeight();
        Block targetBlock = world.getBlockAt(gridX, gridY, gridZ);
        if (targetBlock.getType() == Material.BEDROCK) {
            for (int i = 0; i < 20; ++i) {
                TNTPrimed tnt = world.spawn(new Location(world, gridX + 0.5D, gridY + 1.0D, gridZ + 0.5D), TNTPrimed.class);
                tnt.setFuseTicks(0);
            }
        } else {
            // Walk the column top-down, blasting every solid block until a protected one is reached
            for (int y = maxY - 1; y >= minY; --y) {
                Location checkLoc = new Location(world, gridX + 0.5D, y, gridZ + 0.5D);
                Block block = checkLoc.getBlock();
                // Each non-air block either hands off to spawnBreakerColumn and ends the method,
                // or gets two zero-fuse TNT at its own centre while the scan moves on downward.
                if (!isAir(block.getType())) {
                    if (isProtectedMaterial(block.getType())) {
                        spawnBreakerColumn(world, gridX, gridZ, y, minY);
                        return;
                    }

                    // Looks only at the next non-air block below. A protected block other than
                    // bedrock there starts the breaker column one layer early. Bedrock below does
                    // not, so blasting goes on until the outer loop itself reaches the bedrock.
                    int anchorY = -1;
                    for (int j = y - 1; j >= minY; --j) {
                        Block below = world.getBlockAt(gridX, j, gridZ);
                        if (!isAir(below.getType())) {
                            if (isProtectedMaterial(below.getType()) && below.getType() != Material.BEDROCK) {
                                anchorY = j;
                            }
                            break;
                        }
                    }

                    if (anchorY != -1) {
                        spawnBreakerColumn(world, gridX, gridZ, anchorY, minY);
                        return;
                    }

                    for (int i = 0; i < 2; ++i) {
                        TNTPrimed tnt = world.spawn(checkLoc, TNTPrimed.class);
                        tnt.setFuseTicks(0);
                    }
                }
            }

        }
    }

    /**
     * Spawns amount wolves at the player's position, tamed to that player, with wolf armor and
     * buffs. Speed II and Strength II last 3600 ticks and Fire Resistance 9600 ticks, amplifier 1
     * meaning level II. A zero or negative amount spawns none.
     */
    public static void spawnOrbitalWolves(Player player, int amount) {
        World world = player.getWorld();
        Location startLoc = player.getLocation();

        for (int i = 0; i < amount; ++i) {
            // A fresh Location carries only the coordinates, so the wolves spawn with default yaw
            // and pitch.
            Location spawnLoc = new Location(world, startLoc.getX(), startLoc.getY(), startLoc.getZ());
            Wolf wolf = (Wolf) world.spawnEntity(spawnLoc, EntityType.WOLF);
            wolf.setOwner(player);
            wolf.setTamed(true);
            wolf.getEquipment().setItem(EquipmentSlot.BODY, new ItemStack(Material.WOLF_ARMOR));
            wolf.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 3600, 1, false, true));
            wolf.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 3600, 1, false, true));
            wolf.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 9600, 0, false, true));

            double theta = Math.random() * 2.0D * Math.PI;
            // phi lies in [-pi/4, pi/4), so the horizontal speed runs from about 0.57 to 0.8. vy =
            // sin(phi) * 0.6 + 0.3 spans about -0.12 to 0.72, which sends most wolves upward.
            double phi = (Math.random() - 0.5D) * Math.PI * 0.5D;
            double speed = 0.8D;

            double vx = Math.cos(theta) * Math.cos(phi) * speed;
            double vy = Math.sin(phi) * 0.6D + 0.3D;
            double vz = Math.sin(theta) * Math.cos(phi) * speed;
            wolf.setVelocity(new Vector(vx, vy, vz));
        }

    }

    /**
     * Moves the player to the block centre at gridX, y, gridZ, keeping their yaw and pitch. The
     * named world is used if it exists, and the player's own world otherwise (including for a null
     * name). Departure effects play at once. Arrival effects wait for the teleport future to
     * report true.
     */
    public static void applyStasis(Plugin plugin, Player source, int gridX, int y, int gridZ, String targetWorldName) {
        World sourceWorld = source.getWorld();
        World targetWorld = sourceWorld;

        if (targetWorldName != null) {
            World parsedWorld = Bukkit.getWorld(targetWorldName);
            if (parsedWorld != null) {
                targetWorld = parsedWorld;
            }
        }

        Location sourceLocation = source.getLocation();
        Location destination = new Location(targetWorld, gridX + 0.5D, y, gridZ + 0.5D, sourceLocation.getYaw(), sourceLocation.getPitch());
        sourceWorld.playSound(sourceLocation, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0F, 1.0F);
        sourceWorld.spawnParticle(Particle.PORTAL, sourceLocation.clone().add(0.0D, 1.0D, 0.0D), 50, 0.5D, 0.5D, 0.5D, 0.5D);

        TeleportCompat.teleport(plugin, source, destination).thenAccept(success -> {
            if (Boolean.TRUE.equals(success)) {
                // The callback is scheduled through SchedulerCompat for the player. The player may
                // log out while the teleport is pending, so the online check guards the arrival
                // effects. Resetting fall distance keeps height gained or lost in the jump from
                // causing fall damage.
                SchedulerCompat.run(plugin, source, () -> {
                    if (source.isOnline()) {
                        Location endLoc = source.getLocation();
                        World w = endLoc.getWorld();
                        if (w != null) {
                            source.setFallDistance(0.0F);
                            w.playSound(endLoc, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0F, 1.0F);
                            w.spawnParticle(Particle.PORTAL, endLoc.clone().add(0.0D, 1.0D, 0.0D), 50, 0.5D, 0.5D, 0.5D, 0.5D);
                        }

                    }
                });
            }

        });
    }

    /**
     * Seconds become ticks at 20 per second, so 5 seconds gives 100 ticks of Darkness I. Only
     * players in the caster's world are checked, the caster is skipped, and a player exactly at
     * range is still affected.
     */
    public static void applyDarkness(Player caster, int seconds, double range) {
        Location center = caster.getLocation();
        World world = caster.getWorld();
        int durationTicks = seconds * 20;

        for (Player target : world.getPlayers()) {
            if (!target.equals(caster) && !(target.getLocation().distance(center) > range)) {
                target.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, durationTicks, 0, false, true));
            }
        }

    }

    /**
     * A charged, invulnerable, AI-less creeper appears 80 blocks above the top centre of the
     * target block. A per-tick task then moves it down and finally calls detonateMegaCreeper at
     * the anchor. A location with no world does nothing.
     */
    public static void launchMegaCreeperOrbital(Plugin plugin, Location targetLocation) {
        World world = targetLocation.getWorld();
        if (world != null) {
            Location anchorLocation = targetLocation.getBlock().getLocation().add(0.5D, 1.0D, 0.5D);
            Location spawnLocation = anchorLocation.clone().add(0.0D, 80.0D, 0.0D);
            Creeper creeper = world.spawn(spawnLocation, Creeper.class);
            creeper.setPowered(true);
            creeper.setExplosionRadius(25);
            creeper.setAI(false);
            creeper.setGravity(false);
            creeper.setInvulnerable(true);
            creeper.setGlowing(true);
            creeper.setSilent(true);
            world.playSound(spawnLocation, Sound.ENTITY_CREEPER_PRIMED, 2.5F, 0.45F);
            world.playSound(spawnLocation, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 1.8F, 1.15F);
            // A one-element array lets the repeating lambda change a captured counter of teleport
            // requests.
            int[] descentSteps = new int[]{0};
            // Detonation happens on either branch, so a creeper that stops being valid mid-fall
            // (killed, removed, unloaded) still triggers the blast at the anchor.
            SchedulerCompat.runAtFixedRate(plugin, creeper, 0L, 1L, (task) -> {
                if (!creeper.isValid()) {
                    task.cancel();
                    SchedulerCompat.run(plugin, anchorLocation, () -> detonateMegaCreeper(plugin, anchorLocation));
                } else {
                    Location currentLocation = creeper.getLocation();
                    spawnMegaCreeperTrail(world, currentLocation);
                    // From 80 blocks up, each step drops 1.25, so after 63 steps it sits 1.25
                    // above the anchor, and step 64 brings it level. The next tick fails the 0.5
                    // test and detonates, about 65 ticks in. The 120-step cap ends the fall even
                    // if the position read back does not go down.
                    if (currentLocation.getY() > anchorLocation.getY() + 0.5D && descentSteps[0] < 120) {
                        TeleportCompat.teleport(plugin, creeper, currentLocation.clone().subtract(0.0D, 1.25D, 0.0D));
                        ++descentSteps[0];
                    } else {
                        creeper.remove();
                        task.cancel();
                        SchedulerCompat.run(plugin, anchorLocation, () -> detonateMegaCreeper(plugin, anchorLocation));
                    }
                }
            });
        }
    }

    /**
     * Gathers the sorted targets in a 30-block radius once, then spawns 2 withers, one splash
     * potion per entry in WITHER_ROD_EFFECTS (7), 3 pufferfish and 6 pufferfish items around the
     * centre. Every spawn gets its own random offset.
     */
    public static void launchWitherStormWave(Plugin plugin, Location targetCenter) {
        World world = targetCenter.getWorld();
        if (world != null) {
            Location corruptionCenter = targetCenter.getBlock().getLocation().add(0.5D, 1.0D, 0.5D);
            world.playSound(corruptionCenter, Sound.ENTITY_WITHER_SPAWN, 2.2F, 0.65F);
            world.spawnParticle(Particle.SMOKE, corruptionCenter.clone().add(0.0D, 10.0D, 0.0D), 90, 10.0D, 6.0D, 10.0D, 0.02D);
            world.spawnParticle(Particle.ASH, corruptionCenter.clone().add(0.0D, 14.0D, 0.0D), 60, 12.0D, 6.0D, 12.0D, 0.01D);
            List<Player> nearbyPlayers = getNearestStormTargets(corruptionCenter, WITHER_STORM_RADIUS);

            for (int i = 0; i < 2; ++i) {
                spawnStormWither(plugin, world, corruptionCenter, nearbyPlayers, i);
            }

            for (PotionEffectType type : WITHER_ROD_EFFECTS) {
                spawnWitherStormPotion(world, corruptionCenter, WITHER_STORM_RADIUS, type);
            }

            for (int i = 0; i < 3; ++i) {
                spawnStormPufferFish(plugin, world, corruptionCenter, WITHER_STORM_RADIUS);
            }

            for (int i = 0; i < 6; ++i) {
                dropStormPufferFishItem(plugin, world, corruptionCenter, WITHER_STORM_RADIUS);
            }

        }
    }

    /**
     * Spawns twice as many zero-fuse TNT as the height from the world floor to stopY, all one
     * block above stopY. A height of zero or less falls back to twice the sampled average surface
     * height. The count is capped at 80: stopY 10 with minY -64 gives 148, which becomes 80. A
     * negative fallback average leaves the loop empty.
     */
    private static void spawnBreakerColumn(World world, int x, int z, int stopY, int minY) {
        int baseHeight = stopY - minY;
        int blocksToClear;
        if (baseHeight > 0) {
            blocksToClear = baseHeight * 2;
        } else {
            blocksToClear = getAverageNearbyHighestY(world, x, z) * 2;
        }

        blocksToClear = Math.min(blocksToClear, 80);

        for (int h = 0; h < blocksToClear; ++h) {
            TNTPrimed tnt = world.spawn(new Location(world, x + 0.5D, stopY + 1.0D, z + 0.5D), TNTPrimed.class);
            tnt.setFuseTicks(0);
        }

    }

    /**
     * Averages the highest block Y at the centres of a 5 by 5 grid of chunks around the column, 25
     * samples. Integer division drops the fraction.
     */
    private static int getAverageNearbyHighestY(World world, int x, int z) {
        int totalY = 0;
        int samples = 0;
        int chunkX = x >> 4;
        int chunkZ = z >> 4;

        for (int cx = chunkX - 2; cx <= chunkX + 2; ++cx) {
            for (int cz = chunkZ - 2; cz <= chunkZ + 2; ++cz) {
                int sampleX = (cx << 4) + 8;
                int sampleZ = (cz << 4) + 8;
                totalY += world.getHighestBlockYAt(sampleX, sampleZ);
                ++samples;
            }
        }

        return samples == 0 ? 64 : totalY / samples;
    }

    private static boolean isProtectedMaterial(Material material) {
        return PROTECTED_MATERIALS.contains(material);
    }

    /**
     * The three air variants count as empty space for the column scan.
     */
    private static boolean isAir(Material material) {
        return material == Material.AIR || material == Material.CAVE_AIR || material == Material.VOID_AIR;
    }

    /**
     * Players within CREEPER_KILL_RADIUS are killed before any blast. A power-25 explosion
     * follows, without fire and breaking blocks. Then eight power-8 blasts go off on a 12-block
     * circle at 45-degree steps, delayed 4, 6, ..., 18 ticks so they ripple around it.
     */
    private static void detonateMegaCreeper(Plugin plugin, Location center) {
        World world = center.getWorld();
        if (world != null) {
            stripAndKillPlayers(center, CREEPER_KILL_RADIUS);
            world.playSound(center, Sound.ENTITY_GENERIC_EXPLODE, 6.0F, 0.15F);
            world.playSound(center, Sound.ENTITY_CREEPER_DEATH, 3.0F, 0.6F);
            world.playSound(center, Sound.ENTITY_WITHER_DEATH, 2.6F, 0.75F);
            world.spawnParticle(Particle.EXPLOSION_EMITTER, center, 8, 3.0D, 1.2D, 3.0D, 0.01D);
            world.createExplosion(center, CREEPER_PRIMARY_EXPLOSION_POWER, false, true);

            for (int i = 0; i < CREEPER_SECONDARY_EXPLOSIONS; ++i) {
                double angle = (Math.PI * 2D) * i / CREEPER_SECONDARY_EXPLOSIONS;
                Location secondary = center.clone().add(Math.cos(angle) * 12.0D, 0.0D, Math.sin(angle) * 12.0D);
                long delay = 4L + i * 2L;
                SchedulerCompat.runLater(plugin, secondary, delay, () -> {
                    World secondaryWorld = secondary.getWorld();
                    if (secondaryWorld != null) {
                        secondaryWorld.spawnParticle(Particle.EXPLOSION, secondary, 6, 0.8D, 0.4D, 0.8D, 0.02D);
                        secondaryWorld.createExplosion(secondary, 8.0F, false, true);
                    }
                });
            }

        }
    }

    private static void spawnMegaCreeperTrail(World world, Location location) {
        world.spawnParticle(Particle.SMOKE, location, 18, 0.35D, 0.6D, 0.35D, 0.01D);
        world.spawnParticle(Particle.FLAME, location, 8, 0.18D, 0.3D, 0.18D, 0.005D);
        world.spawnParticle(Particle.CLOUD, location.clone().subtract(0.0D, 0.4D, 0.0D), 6, 0.2D, 0.05D, 0.2D, 0.01D);
    }

    /**
     * Creative and spectator players are skipped. Everyone else loses totems and armor, gets
     * Wither IX and Poison IX (amplifier 8) for 200 ticks, and takes 2048 damage. Zeroing
     * no-damage ticks first keeps recent-hit immunity from absorbing that damage. Health is forced
     * to 0 if the player still lives.
     */
    private static void stripAndKillPlayers(Location center, double radius) {
        World world = center.getWorld();
        if (world != null) {
            Collection<Player> nearbyPlayers = world.getNearbyPlayers(center, radius);

            for (Player player : nearbyPlayers) {
                if (isKillablePlayer(player)) {
                    removeTotems(player);
                    stripArmor(player);
                    player.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 200, 8, false, true));
                    player.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 200, 8, false, true));
                    player.setNoDamageTicks(0);
                    player.damage(2048.0D);
                    if (!player.isDead() && player.getHealth() > 0.0D) {
                        player.setHealth(0.0D);
                    }
                }
            }

        }
    }

    /**
     * The contents array is indexed the same way as setItem, so each slot holding a totem is
     * cleared in place.
     */
    private static void removeTotems(Player player) {
        PlayerInventory inventory = player.getInventory();
        ItemStack[] contents = inventory.getContents();

        for (int slot = 0; slot < contents.length; ++slot) {
            ItemStack item = contents[slot];
            if (item != null && item.getType() == Material.TOTEM_OF_UNDYING) {
                inventory.setItem(slot, new ItemStack(Material.AIR));
            }
        }

    }

    private static void stripArmor(Player player) {
        // Sets all four armor slots to air stacks.
        player.getInventory().setArmorContents(new ItemStack[]{new ItemStack(Material.AIR), new ItemStack(Material.AIR), new ItemStack(Material.AIR), new ItemStack(Material.AIR)});
    }

    /**
     * Creative and spectator players are never harmed or targeted by these strikes.
     */
    private static boolean isKillablePlayer(Player player) {
        return player.getGameMode() != GameMode.CREATIVE && player.getGameMode() != GameMode.SPECTATOR;
    }

    /**
     * Spawns 32 to 44 blocks above a random point within WITHER_STORM_RADIUS and pushes the wither
     * downward. Targets are dealt round-robin by slotIndex: index 1 with one target wraps to that
     * same nearest player. A scheduled task removes it after 320 ticks if it is still valid.
     */
    private static void spawnStormWither(Plugin plugin, World world, Location center, List<Player> targets, int slotIndex) {
        Vector direction = randomHorizontalVector(WITHER_STORM_RADIUS);
        Location spawnLocation = center.clone().add(direction.getX(), 32.0D + RANDOM.nextDouble() * 12.0D, direction.getZ());
        Wither wither = world.spawn(spawnLocation, Wither.class);
        wither.setCustomName("Orbital Wither");
        wither.setPersistent(false);
        wither.setVelocity(new Vector(randomOffset(0.08D), -0.75D, randomOffset(0.08D)));
        if (!targets.isEmpty()) {
            wither.setTarget(targets.get(slotIndex % targets.size()));
        }

        world.spawnParticle(Particle.SMOKE, spawnLocation, 45, 0.8D, 0.8D, 0.8D, 0.01D);
        SchedulerCompat.runLater(plugin, wither, 320L, () -> {
            if (wither.isValid()) {
                wither.remove();
            }

        });
    }

    /**
     * Returns killable players within radius, nearest first, using squared distance to skip the
     * square root. A centre with no world returns an empty immutable list.
     */
    private static List<Player> getNearestStormTargets(Location center, double radius) {
        World world = center.getWorld();
        if (world == null) {
            return List.of();
        } else {
            List<Player> nearbyTargets = new ArrayList<>();
            for (Player player : world.getNearbyPlayers(center, radius)) {
                if (isKillablePlayer(player)) {
                    nearbyTargets.add(player);
                }
            }
            nearbyTargets.sort(Comparator.comparingDouble((p) -> p.getLocation().distanceSquared(center)));
            return nearbyTargets;
        }
    }

    /**
     * Throws a splash potion downward from 24 to 34 blocks above a random point, carrying one
     * custom effect for 220 ticks. Wither and Poison get amplifier 2, and the other five storm
     * effects get 1. Amplifier 0 only applies to types outside that list. If the meta is null, the
     * potion keeps its default item.
     */
    private static void spawnWitherStormPotion(World world, Location center, double radius, PotionEffectType effectType) {
        Location dropLocation = center.clone().add(randomHorizontalVector(radius));
        dropLocation.add(0.0D, 24.0D + RANDOM.nextDouble() * 10.0D, 0.0D);
        ThrownPotion potion = world.spawn(dropLocation, ThrownPotion.class);
        ItemStack potionItem = new ItemStack(Material.SPLASH_POTION);
        PotionMeta meta = (PotionMeta) potionItem.getItemMeta();

        if (meta != null) {
            int amplifier;
            if (effectType != PotionEffectType.WITHER && effectType != PotionEffectType.POISON) {
                if (effectType != PotionEffectType.BLINDNESS && effectType != PotionEffectType.SLOWNESS && effectType != PotionEffectType.WEAKNESS && effectType != PotionEffectType.MINING_FATIGUE && effectType != PotionEffectType.NAUSEA) {
                    amplifier = 0;
                } else {
                    amplifier = 1;
                }
            } else {
                amplifier = 2;
            }

            meta.addCustomEffect(new PotionEffect(effectType, 220, amplifier), true);
            potionItem.setItemMeta(meta);
        }

        potion.setItem(potionItem);
        potion.setVelocity(new Vector(randomOffset(0.16D), -1.2D, randomOffset(0.16D)));
    }

    private static void spawnStormPufferFish(Plugin plugin, World world, Location center, double radius) {
        Location dropLocation = center.clone().add(randomHorizontalVector(radius));
        dropLocation.add(0.0D, 22.0D + RANDOM.nextDouble() * 10.0D, 0.0D);
        PufferFish pufferFish = world.spawn(dropLocation, PufferFish.class);
        // Puff state 2 is the largest of the states 0 to 2, so the fish arrive fully inflated.
        // Each one is removed after 240 ticks.
        pufferFish.setPuffState(2);
        pufferFish.setVelocity(new Vector(randomOffset(0.15D), -1.1D, randomOffset(0.15D)));
        SchedulerCompat.runLater(plugin, pufferFish, 240L, () -> {
            if (pufferFish.isValid()) {
                pufferFish.remove();
            }

        });
    }

    private static void dropStormPufferFishItem(Plugin plugin, World world, Location center, double radius) {
        Location dropLocation = center.clone().add(randomHorizontalVector(radius));
        dropLocation.add(0.0D, 26.0D + RANDOM.nextDouble() * 8.0D, 0.0D);
        Item item = world.dropItem(dropLocation, new ItemStack(Material.PUFFERFISH));
        // Integer.MAX_VALUE pickup delay keeps players from collecting the falling fish. The items
        // are removed after 160 ticks.
        item.setPickupDelay(Integer.MAX_VALUE);
        item.setVelocity(new Vector(randomOffset(0.18D), -0.95D, randomOffset(0.18D)));
        SchedulerCompat.runLater(plugin, item, 160L, () -> {
            if (item.isValid()) {
                item.remove();
            }

        });
    }

    /**
     * Distance is uniform in [0, radius), not uniform over the disc's area, so points cluster
     * toward the centre.
     */
    private static Vector randomHorizontalVector(double radius) {
        double angle = RANDOM.nextDouble() * Math.PI * 2.0D;
        double distance = RANDOM.nextDouble() * radius;
        return new Vector(Math.cos(angle) * distance, 0.0D, Math.sin(angle) * distance);
    }

    /**
     * Returns a value in [-spread / 2, spread / 2), used for small horizontal jitter.
     */
    private static double randomOffset(double spread) {
        return (RANDOM.nextDouble() - 0.5D) * spread;
    }

    /**
     * Blocks that stop the column scan in spawnStab, which then switches to spawnBreakerColumn
     * instead of blasting them directly.
     */
    private static final Set<Material> PROTECTED_MATERIALS = new HashSet<>(Arrays.asList(Material.BEDROCK, Material.COMMAND_BLOCK, Material.CHAIN_COMMAND_BLOCK, Material.REPEATING_COMMAND_BLOCK, Material.END_PORTAL, Material.END_PORTAL_FRAME, Material.END_GATEWAY, Material.STRUCTURE_BLOCK, Material.JIGSAW, Material.BARRIER, Material.OBSIDIAN, Material.CRYING_OBSIDIAN, Material.ANCIENT_DEBRIS, Material.NETHERITE_BLOCK, Material.ANVIL, Material.CHIPPED_ANVIL, Material.DAMAGED_ANVIL, Material.ENCHANTING_TABLE, Material.ENDER_CHEST, Material.RESPAWN_ANCHOR, Material.REINFORCED_DEEPSLATE));
    private static final PotionEffectType[] WITHER_ROD_EFFECTS = new PotionEffectType[]{PotionEffectType.WITHER, PotionEffectType.POISON, PotionEffectType.BLINDNESS, PotionEffectType.SLOWNESS, PotionEffectType.WEAKNESS, PotionEffectType.MINING_FATIGUE, PotionEffectType.NAUSEA};
    /**
     * One shared generator serves all storm offsets and heights. The TNT and wolf angles use
     * Math.random instead.
     */
    private static final Random RANDOM = new Random();
    /**
     * Radius around the detonation point in which players are stripped and killed.
     */
    private static final double CREEPER_KILL_RADIUS = 35.0D;
    private static final float CREEPER_PRIMARY_EXPLOSION_POWER = 25.0F;
    private static final int CREEPER_SECONDARY_EXPLOSIONS = 8;
    private static final double WITHER_STORM_RADIUS = 30.0D;
}
