// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.CrossbowMeta;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.potion.PotionEffect;

/** A material, an amount and item data. getItemMeta hands out a copy; setItemMeta stores a copy. */
public class ItemStack {
    private final Material type;
    private final int amount;
    private Meta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** Null for air, as there is nothing to describe. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) {
            return null;
        }
        return meta == null ? new Meta() : meta.copy();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : ((Meta) itemMeta).copy();
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack that && type == that.type && amount == that.amount && Objects.equals(meta, that.meta);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta);
    }

    @Override
    public String toString() {
        return type + " x" + amount + (meta == null ? "" : meta.toString());
    }

    /** Every item's data: a name, lore, damage, charged projectiles, custom potion effects and plugin data. */
    private static final class Meta implements CrossbowMeta, PotionMeta, Damageable {
        /**
         * Every material gets this one meta class, so a cast to CrossbowMeta or PotionMeta works
         * for any item, whereas in Bukkit the meta class depends on the material.
         */
        private String displayName;
        private List<String> lore = new ArrayList<>();
        private int damage;
        private List<ItemStack> chargedProjectiles = new ArrayList<>();
        private List<PotionEffect> customEffects = new ArrayList<>();
        private PersistentDataContainer container = new PersistentDataContainer();

        Meta copy() {
            Meta copy = new Meta();
            copy.displayName = displayName;
            copy.lore = new ArrayList<>(lore);
            copy.damage = damage;
            copy.chargedProjectiles = new ArrayList<>(chargedProjectiles);
            copy.customEffects = new ArrayList<>(customEffects);
            copy.container = container.copy();
            return copy;
        }

        @Override
        public String getDisplayName() {
            return displayName == null ? "" : displayName;
        }

        @Override
        public void setDisplayName(String name) {
            displayName = name;
        }

        @Override
        public boolean hasDisplayName() {
            return displayName != null;
        }

        @Override
        public void setLore(List<String> lines) {
            lore = new ArrayList<>(lines);
        }

        @Override
        public PersistentDataContainer getPersistentDataContainer() {
            return container;
        }

        @Override
        public int getDamage() {
            return damage;
        }

        @Override
        public void setDamage(int damage) {
            this.damage = damage;
        }

        @Override
        public boolean addChargedProjectile(ItemStack item) {
            return chargedProjectiles.add(item);
        }

        @Override
        public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
            // With overwrite false, an effect of a type already present is added a second time and
            // true is returned, whereas Bukkit leaves the meta unchanged and returns false.
            customEffects.removeIf(existing -> overwrite && existing.getType() == effect.getType());
            return customEffects.add(effect);
        }

        private List<Object> fields() {
            return List.of(Objects.toString(displayName), lore, damage, chargedProjectiles, customEffects, container);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Meta that && fields().equals(that.fields());
        }

        @Override
        public int hashCode() {
            return fields().hashCode();
        }

        @Override
        public String toString() {
            return (displayName == null ? "" : " '" + displayName + "'") + (lore.isEmpty() ? "" : " lore " + lore)
                    + (damage == 0 ? "" : " damage " + damage) + (chargedProjectiles.isEmpty() ? "" : " charged " + chargedProjectiles)
                    + (customEffects.isEmpty() ? "" : " effects " + customEffects) + container;
        }
    }
}
