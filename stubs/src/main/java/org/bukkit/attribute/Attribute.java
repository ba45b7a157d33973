// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.attribute;

public enum Attribute { MAX_HEALTH }
