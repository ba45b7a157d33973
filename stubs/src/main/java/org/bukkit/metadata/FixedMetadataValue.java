// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

/** A value set on an entity by a plugin, kept in memory. */
public class FixedMetadataValue {
    private final Plugin owningPlugin;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.owningPlugin = owningPlugin;
        this.value = value;
    }

    @Override
    public String toString() {
        return owningPlugin.getName() + "=" + value;
    }
}
