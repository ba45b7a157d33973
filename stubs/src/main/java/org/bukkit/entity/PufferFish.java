// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.entity;

public class PufferFish extends LivingEntity {
    private int puffState;

    public void setPuffState(int puffState) {
        this.puffState = puffState;
    }

    @Override
    public String describe() {
        return super.describe() + " puff-state " + puffState;
    }
}
