// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.entity;

public class Wither extends LivingEntity {
    private LivingEntity target;

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    @Override
    public String describe() {
        return super.describe() + (target == null ? "" : " target " + target);
    }
}
