// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/** An item stack lying in the world. */
public class Item extends Entity {
    private ItemStack itemStack;
    private int pickupDelay;

    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public void setPickupDelay(int pickupDelay) {
        this.pickupDelay = pickupDelay;
    }

    @Override
    public String describe() {
        return super.describe() + " item " + itemStack + " pickup-delay " + pickupDelay;
    }
}
