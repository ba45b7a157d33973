// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.potion;

import java.util.List;

/** An effect of a type for a number of ticks at an amplifier (0 is level I). */
public final class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean particles;
    private final boolean icon;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this(type, duration, amplifier, false, true);
    }

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this(type, duration, amplifier, ambient, particles, particles);
    }

    /**
     * A null type is accepted here, unlike Bukkit's PotionEffect, which rejects it with an
     * IllegalArgumentException.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
        this.icon = icon;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public PotionEffect withDuration(int ticks) {
        return new PotionEffect(type, ticks, amplifier, ambient, particles, icon);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PotionEffect that && List.of(type, duration, amplifier, ambient, particles, icon)
                .equals(List.of(that.type, that.duration, that.amplifier, that.ambient, that.particles, that.icon));
    }

    @Override
    public int hashCode() {
        return List.of(type, duration, amplifier, ambient, particles, icon).hashCode();
    }

    @Override
    public String toString() {
        return type + " " + duration + "t amplifier " + amplifier;
    }
}
