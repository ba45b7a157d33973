/*
 * Builds the plugin's special items and tags each one with persistent data that other code reads
 * back through the public key methods. Most are fishing rods; one is a crossbow and one is a
 * totem. Every factory stores a random UUID under item_uuid, then adds its own parameters, such as
 * wolf count, ring size, stasis coordinates, darkness timing or railgun mode and radius. The rods
 * share fishingRodWithName for their name and their low durability. The key strings are the
 * contract between writers and readers: a key built later for the same plugin equals one built
 * here, so renaming a string strands the data on items already handed out.
 */
package com.galvelio.plugin.MainModules.util;

import com.galvelio.plugin.MainModules.GalveLio;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CrossbowMeta;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public final class OrbitalStrikeRods {
	/**
	 * Key names inside the plugin's namespace. NamespacedKey compares by namespace and key, so a
	 * freshly built key finds data written under an earlier instance.
	 */
	private static final String ITEM_UUID = "item_uuid";
	private static final String WOLF_AMOUNT = "wolf_amount";
	private static final String STASIS_X = "stasis_x";
	private static final String STASIS_Y = "stasis_y";
	private static final String STASIS_Z = "stasis_z";
	private static final String STASIS_WORLD = "stasis_world";
	private static final String TOTEM_STASIS_X = "totem_stasis_x";
	private static final String TOTEM_STASIS_Y = "totem_stasis_y";
	private static final String TOTEM_STASIS_Z = "totem_stasis_z";
	private static final String TOTEM_STASIS_WORLD = "totem_stasis_world";
	private static final String NUKE_RING_SIZE = "nuke_ring_size";
	private static final String RAILGUN_TYPE = "railgun_type";
	private static final String RAILGUN_RADIUS = "railgun_radius";
	private static final String DARKNESS_TIME = "darkness_time";
	private static final String DARKNESS_RANGE = "darkness_range";

	private OrbitalStrikeRods() {
	}

	public static ItemStack createStabShot(Plugin plugin) {
		ItemStack rod = fishingRodWithName("Stab Shot");
		ItemMeta meta = rod.getItemMeta();
		if (meta != null) {
			// A random UUID keeps every created item distinct even when all its other data is
			// equal. getItemMeta hands back a copy, so nothing is stored until setItemMeta writes
			// it back.
			meta.getPersistentDataContainer().set(itemUuidKey(plugin), PersistentDataType.STRING, UUID.randomUUID().toString());
			rod.setItemMeta(meta);
		}
		return rod;
	}

	public static ItemStack createNukeShot(Plugin plugin, Integer ringSize) {
		ItemStack rod = fishingRodWithName("Nuke Shot");
		ItemMeta meta = rod.getItemMeta();
		if (meta != null) {
			meta.getPersistentDataContainer().set(itemUuidKey(plugin), PersistentDataType.STRING, UUID.randomUUID().toString());
			// A null ring size leaves the key absent rather than storing a default, so readers
			// must handle a missing value.
			if (ringSize != null) {
				meta.getPersistentDataContainer().set(nukeRingSizeKey(plugin), PersistentDataType.INTEGER, ringSize);
			}
			rod.setItemMeta(meta);
		}
		return rod;
	}

	public static ItemStack createOrbitalWolf(Plugin plugin, int wolfAmount) {
		ItemStack rod = fishingRodWithName("Orbital Wolf");
		ItemMeta meta = rod.getItemMeta();
		if (meta != null) {
			meta.getPersistentDataContainer().set(itemUuidKey(plugin), PersistentDataType.STRING, UUID.randomUUID().toString());
			// The count is stored as given, with no range check, so zero or negative counts reach
			// the reader unchanged.
			meta.getPersistentDataContainer().set(wolfAmountKey(plugin), PersistentDataType.INTEGER, wolfAmount);
			rod.setItemMeta(meta);
		}
		return rod;
	}

	public static ItemStack createWitherRod(Plugin plugin) {
		ItemStack rod = fishingRodWithName("Wither Rod");
		ItemMeta meta = rod.getItemMeta();
		if (meta != null) {
			meta.getPersistentDataContainer().set(itemUuidKey(plugin), PersistentDataType.STRING, UUID.randomUUID().toString());
			rod.setItemMeta(meta);
		}
		return rod;
	}

	public static ItemStack createStasis(Plugin plugin, int x, int y, int z, String world) {
		ItemStack rod = fishingRodWithName("Stasis");
		ItemMeta meta = rod.getItemMeta();
		if (meta != null) {
			meta.getPersistentDataContainer().set(itemUuidKey(plugin), PersistentDataType.STRING, UUID.randomUUID().toString());
			// The block coordinates go under three separate integer keys. The world name is
			// optional, so a reader may find coordinates with no world.
			meta.getPersistentDataContainer().set(stasisXKey(plugin), PersistentDataType.INTEGER, x);
			meta.getPersistentDataContainer().set(stasisYKey(plugin), PersistentDataType.INTEGER, y);
			meta.getPersistentDataContainer().set(stasisZKey(plugin), PersistentDataType.INTEGER, z);
			if (world != null) {
				meta.getPersistentDataContainer().set(stasisWorldKey(plugin), PersistentDataType.STRING, world);
			}
			rod.setItemMeta(meta);
		}
		return rod;
	}

	public static ItemStack createDarkness(Plugin plugin, int secondsToSpawn, double range) {
		ItemStack rod = fishingRodWithName("Darkness");
		ItemMeta meta = rod.getItemMeta();
		if (meta != null) {
			meta.getPersistentDataContainer().set(itemUuidKey(plugin), PersistentDataType.STRING, UUID.randomUUID().toString());
			// The time is stored as an INTEGER and the range as a DOUBLE. A reader must ask for
			// each key with the same PersistentDataType, or the value cannot be read as that type.
			meta.getPersistentDataContainer().set(darknessTimeKey(plugin), PersistentDataType.INTEGER, secondsToSpawn);
			meta.getPersistentDataContainer().set(darknessRangeKey(plugin), PersistentDataType.DOUBLE, range);
			rod.setItemMeta(meta);
		}
		return rod;
	}

	public static ItemStack createRailgun(Plugin plugin, String mode, double radius, int arrowCount) {
		// Unlike the rods, the railgun is a crossbow preloaded with one charged arrow. Its damage
		// is set to maximum durability minus one, which leaves a single point.
		ItemStack rod = new ItemStack(Material.CROSSBOW);
		CrossbowMeta meta = (CrossbowMeta) rod.getItemMeta();
		if (meta != null) {
			meta.setDisplayName("Railgun");
			if (meta instanceof Damageable damageable) {
				damageable.setDamage(Material.CROSSBOW.getMaxDurability() - 1);
			}
			ItemStack arrow = new ItemStack(Material.ARROW);
			meta.addChargedProjectile(arrow);
			// The arrow count is clamped to at least 1, so 0 and -5 both store 1. These keys are
			// built inline from the same strings that railgunTypeKey and railgunRadiusKey use, so
			// those accessors still read them; arrow_count has no accessor here.
			NamespacedKey arrowCountKey = new NamespacedKey(plugin, "arrow_count");
			meta.getPersistentDataContainer().set(arrowCountKey, PersistentDataType.INTEGER, Math.max(1, arrowCount));
			NamespacedKey uuidKey = new NamespacedKey(plugin, ITEM_UUID);
			NamespacedKey typeKey = new NamespacedKey(plugin, RAILGUN_TYPE);
			NamespacedKey railgunRadiusKey = new NamespacedKey(plugin, RAILGUN_RADIUS);
			meta.getPersistentDataContainer().set(uuidKey, PersistentDataType.STRING, UUID.randomUUID().toString());
			meta.getPersistentDataContainer().set(typeKey, PersistentDataType.STRING, mode);
			meta.getPersistentDataContainer().set(railgunRadiusKey, PersistentDataType.DOUBLE, radius);
			rod.setItemMeta(meta);
		}
		return rod;
	}

	public static ItemStack createTotemStasis(Plugin plugin, int x, int y, int z, String world) {
		// The totem uses its own totem_stasis keys, so a reader of the plain stasis keys never
		// picks up a totem's coordinates, and the reverse also holds.
		ItemStack totem = new ItemStack(Material.TOTEM_OF_UNDYING);
		ItemMeta meta = totem.getItemMeta();
		if (meta != null) {
			meta.setDisplayName("Totem Stasis");
			meta.getPersistentDataContainer().set(itemUuidKey(plugin), PersistentDataType.STRING, UUID.randomUUID().toString());
			meta.getPersistentDataContainer().set(totemStasisXKey(plugin), PersistentDataType.INTEGER, x);
			meta.getPersistentDataContainer().set(totemStasisYKey(plugin), PersistentDataType.INTEGER, y);
			meta.getPersistentDataContainer().set(totemStasisZKey(plugin), PersistentDataType.INTEGER, z);
			if (world != null) {
				meta.getPersistentDataContainer().set(totemStasisWorldKey(plugin), PersistentDataType.STRING, world);
			}
			totem.setItemMeta(meta);
		}
		return totem;
	}

	/**
	 * Each accessor builds a new key on every call. Because keys are equal by namespace and key,
	 * these are interchangeable with the keys the factories above use.
	 */
	public static NamespacedKey itemUuidKey(Plugin plugin) {
		return new NamespacedKey(plugin, ITEM_UUID);
	}

	public static NamespacedKey wolfAmountKey(Plugin plugin) {
		return new NamespacedKey(plugin, WOLF_AMOUNT);
	}

	public static NamespacedKey stasisXKey(Plugin plugin) {
		return new NamespacedKey(plugin, STASIS_X);
	}

	public static NamespacedKey stasisYKey(Plugin plugin) {
		return new NamespacedKey(plugin, STASIS_Y);
	}

	public static NamespacedKey stasisZKey(Plugin plugin) {
		return new NamespacedKey(plugin, STASIS_Z);
	}

	public static NamespacedKey stasisWorldKey(Plugin plugin) {
		return new NamespacedKey(plugin, STASIS_WORLD);
	}

	public static NamespacedKey nukeRingSizeKey(Plugin plugin) {
		return new NamespacedKey(plugin, NUKE_RING_SIZE);
	}

	public static NamespacedKey railgunTypeKey(Plugin plugin) {
		return new NamespacedKey(plugin, RAILGUN_TYPE);
	}

	public static NamespacedKey railgunRadiusKey(Plugin plugin) {
		return new NamespacedKey(plugin, RAILGUN_RADIUS);
	}

	public static NamespacedKey darknessTimeKey(Plugin plugin) {
		return new NamespacedKey(plugin, DARKNESS_TIME);
	}

	public static NamespacedKey darknessRangeKey(Plugin plugin) {
		return new NamespacedKey(plugin, DARKNESS_RANGE);
	}

	public static NamespacedKey totemStasisXKey(Plugin plugin) {
		return new NamespacedKey(plugin, TOTEM_STASIS_X);
	}

	public static NamespacedKey totemStasisYKey(Plugin plugin) {
		return new NamespacedKey(plugin, TOTEM_STASIS_Y);
	}

	public static NamespacedKey totemStasisZKey(Plugin plugin) {
		return new NamespacedKey(plugin, TOTEM_STASIS_Z);
	}

	public static NamespacedKey totemStasisWorldKey(Plugin plugin) {
		return new NamespacedKey(plugin, TOTEM_STASIS_WORLD);
	}

	/**
	 * Shared base for the rods: it sets the display name and sets damage to maximum durability
	 * minus 4, which leaves 4 uses; a fishing rod's maximum of 64 gives a damage of 60. Callers
	 * then read a fresh meta from this rod and add their own data.
	 */
	private static ItemStack fishingRodWithName(String name) {
		ItemStack rod = new ItemStack(Material.FISHING_ROD);
		ItemMeta meta = rod.getItemMeta();
		if (meta != null) {
			meta.setDisplayName(name);
			if (meta instanceof Damageable damageable) {
				damageable.setDamage(Material.FISHING_ROD.getMaxDurability() - 4);
			}
			rod.setItemMeta(meta);
		}
		return rod;
	}

	@NotNull
	public static ItemStack createRailgun(GalveLio plugin, String mode, double radius) {
		return null;
	}
}
