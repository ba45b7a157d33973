// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit;

import java.util.Locale;

/** Sounds by name; the registry key is the name in lower case with dots, e.g. entity.wither.spawn. */
public enum Sound {
    ENTITY_GENERIC_EXPLODE, ENTITY_ITEM_BREAK, ENTITY_CREEPER_DEATH, ENTITY_CREEPER_PRIMED,
    ENTITY_WITHER_DEATH, ENTITY_WITHER_SPAWN, ENTITY_ENDERMAN_TELEPORT, ENTITY_LIGHTNING_BOLT_THUNDER,
    ENTITY_PLAYER_DEATH, ENTITY_ENDER_DRAGON_DEATH, ENTITY_WARDEN_DEATH, ENTITY_ZOMBIE_DEATH;

    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT).replace('_', '.'));
    }
}
