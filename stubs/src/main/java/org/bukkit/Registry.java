// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit;

/** Looks values up by their namespaced key. */
public interface Registry<T> {
    T get(NamespacedKey key);
}
