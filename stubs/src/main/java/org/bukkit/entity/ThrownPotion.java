// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class ThrownPotion extends Entity {
    private ItemStack item;

    public void setItem(ItemStack item) {
        this.item = item;
    }

    @Override
    public String describe() {
        return super.describe() + " item " + item;
    }
}
