// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit;

/** Blocks and items: whether a block is solid, and an item's durability (0 for none). */
public enum Material {
    /**
     * Only these constants exist here, unlike Bukkit's Material, which lists every block and item,
     * so valueOf on any other name, such as DIAMOND_PICKAXE, throws.
     */
    AIR(false, 0), CAVE_AIR(false, 0), VOID_AIR(false, 0),
    STONE(true, 0), DIRT(true, 0), GRASS_BLOCK(true, 0), BEDROCK(true, 0), TNT(true, 0),
    COMMAND_BLOCK(true, 0), CHAIN_COMMAND_BLOCK(true, 0), REPEATING_COMMAND_BLOCK(true, 0),
    END_PORTAL(false, 0), END_PORTAL_FRAME(true, 0), END_GATEWAY(false, 0), STRUCTURE_BLOCK(true, 0),
    JIGSAW(true, 0), BARRIER(true, 0), OBSIDIAN(true, 0), CRYING_OBSIDIAN(true, 0), ANCIENT_DEBRIS(true, 0),
    NETHERITE_BLOCK(true, 0), ANVIL(true, 0), CHIPPED_ANVIL(true, 0), DAMAGED_ANVIL(true, 0),
    ENCHANTING_TABLE(true, 0), ENDER_CHEST(true, 0), RESPAWN_ANCHOR(true, 0), REINFORCED_DEEPSLATE(true, 0),
    TOTEM_OF_UNDYING(false, 0), SPLASH_POTION(false, 0), PUFFERFISH(false, 0), ARROW(false, 0),
    WOLF_ARMOR(false, 64), FISHING_ROD(false, 64), CROSSBOW(false, 465), BOW(false, 384),
    IRON_HELMET(false, 165), IRON_CHESTPLATE(false, 240), IRON_LEGGINGS(false, 225), IRON_BOOTS(false, 195),
    DIAMOND_HELMET(false, 363), DIAMOND_CHESTPLATE(false, 528), DIAMOND_LEGGINGS(false, 495),
    DIAMOND_BOOTS(false, 429), DIAMOND_SWORD(false, 1561);

    private final boolean solid;
    private final short maxDurability;

    Material(boolean solid, int maxDurability) {
        this.solid = solid;
        this.maxDurability = (short) maxDurability;
    }

    public boolean isSolid() {
        return solid;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }
}
