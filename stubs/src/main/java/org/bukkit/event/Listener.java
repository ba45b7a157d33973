// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods are registered. */
public interface Listener {
}
