// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.entity;

public class Wolf extends LivingEntity {
    private Player owner;
    private boolean tamed;

    public void setOwner(Player owner) {
        this.owner = owner;
    }

    public void setTamed(boolean tamed) {
        this.tamed = tamed;
    }

    @Override
    public String describe() {
        return super.describe() + (tamed ? " tamed" : "") + (owner == null ? "" : " owner " + owner.getName());
    }
}
