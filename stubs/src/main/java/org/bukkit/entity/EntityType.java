// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.entity;

/** Entity kinds with the class that spawning one creates. */
public enum EntityType {
    PLAYER(Player.class), WOLF(Wolf.class), ARROW(Arrow.class), CREEPER(Creeper.class), ITEM(Item.class),
    PUFFERFISH(PufferFish.class), TNT(TNTPrimed.class), POTION(ThrownPotion.class), WITHER(Wither.class);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }

    public static EntityType of(Entity entity) {
        for (EntityType type : values()) {
            if (type.entityClass == entity.getClass()) {
                return type;
            }
        }
        throw new IllegalArgumentException(entity.getClass().getName());
    }
}
