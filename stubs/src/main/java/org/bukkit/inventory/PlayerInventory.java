// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/**
 * Slots 0 to 35 (0 to 8 the hotbar, one of them held as the main hand), 36 to 39 the armour from
 * feet to head, and 40 the off hand. Empty slots hold null.
 */
public class PlayerInventory {
    public static final int FEET = 36;
    public static final int OFF_HAND = 40;

    private ItemStack[] slots = new ItemStack[41];
    private int heldSlot;

    private static ItemStack orAir(ItemStack item) {
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public ItemStack getItemInMainHand() {
        return orAir(slots[heldSlot]);
    }

    public ItemStack getItemInOffHand() {
        return orAir(slots[OFF_HAND]);
    }

    public void setItemInMainHand(ItemStack item) {
        slots[heldSlot] = item;
    }

    public void setItemInOffHand(ItemStack item) {
        slots[OFF_HAND] = item;
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    public void setHeldItemSlot(int slot) {
        heldSlot = slot;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    /** Boots, leggings, chestplate, helmet. */
    public void setArmorContents(ItemStack[] armor) {
        System.arraycopy(armor, 0, slots, FEET, 4);
    }

    /** Each item goes to the first empty storage slot; what finds none is handed back by its index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int slot = 0;
            while (slot < FEET && slots[slot] != null && slots[slot].getType() != Material.AIR) {
                slot++;
            }
            if (slot < FEET) {
                slots[slot] = items[i];
            } else {
                left.put(i, items[i]);
            }
        }
        return left;
    }

    public void clear() {
        slots = new ItemStack[41];
    }

    public String describe() {
        StringBuilder text = new StringBuilder();
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] != null && slots[slot].getType() != Material.AIR) {
                text.append("  slot ").append(slot).append(slot == heldSlot ? " (held)" : "").append(": ").append(slots[slot]).append('\n');
            }
        }
        return text.length() == 0 ? "  inventory empty" : text.substring(0, text.length() - 1);
    }
}
