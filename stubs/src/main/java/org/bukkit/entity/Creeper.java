// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.entity;

public class Creeper extends LivingEntity {
    private boolean powered;
    private int explosionRadius = 3;

    public void setPowered(boolean powered) {
        this.powered = powered;
    }

    public void setExplosionRadius(int explosionRadius) {
        this.explosionRadius = explosionRadius;
    }

    @Override
    public String describe() {
        return super.describe() + (powered ? " powered" : "") + " explosion-radius " + explosionRadius;
    }
}
