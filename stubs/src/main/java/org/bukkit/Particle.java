// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit;

public enum Particle { EXPLOSION_EMITTER, EXPLOSION, SMOKE, FLAME, CLOUD, PORTAL, ASH, CRIT, ITEM }
