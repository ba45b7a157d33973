// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.entity;

/** Lit TNT; the fuse is kept, it does not burn down. */
public class TNTPrimed extends Entity {
    private int fuseTicks = 80;

    public void setFuseTicks(int fuseTicks) {
        this.fuseTicks = fuseTicks;
    }

    @Override
    public String describe() {
        return super.describe() + " fuse " + fuseTicks;
    }
}
