// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** An entity at zero health with a totem in hand; cancelling it lets the entity die. */
public class EntityResurrectEvent extends Event implements Cancellable {
    private final LivingEntity entity;

    public EntityResurrectEvent(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}
