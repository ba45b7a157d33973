// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.inventory.meta;

import org.bukkit.inventory.ItemStack;

public interface CrossbowMeta extends ItemMeta {
    boolean addChargedProjectile(ItemStack item);
}
