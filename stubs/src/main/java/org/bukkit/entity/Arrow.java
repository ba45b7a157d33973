// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.entity;

public class Arrow extends Entity {
    private boolean critical;
    private Entity shooter;

    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    public void setShooter(Entity shooter) {
        this.shooter = shooter;
    }

    public Entity getShooter() {
        return shooter;
    }

    @Override
    public String describe() {
        return super.describe() + (critical ? " critical" : "") + (shooter == null ? "" : " shooter " + shooter);
    }
}
