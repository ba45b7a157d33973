// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.potion;

public enum PotionEffectType {
    WITHER, POISON, BLINDNESS, SLOWNESS, WEAKNESS, MINING_FATIGUE, NAUSEA, SPEED, STRENGTH, FIRE_RESISTANCE,
    DARKNESS, RESISTANCE, INVISIBILITY
}
