// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.entity;

public abstract class HumanEntity extends LivingEntity {
    @Override
    public double getEyeHeight() {
        return 1.62;
    }
}
