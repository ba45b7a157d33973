// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A player: an offline-mode UUID from the name, op and granted permissions, food, game mode,
 * inventory and client distances. What the player is sent is printed as "[name] text".
 */
public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean op;
    private boolean online;
    private int foodLevel = 20;
    private float saturation = 5f;
    /**
     * The game mode is fixed at SURVIVAL in this stub, whereas Bukkit reports the player's current
     * mode, which setGameMode can change.
     */
    private final GameMode gameMode = GameMode.SURVIVAL;
    private int viewDistance = -1;
    private int sendViewDistance = -1;
    private int simulationDistance = -1;

    public Player(String name) {
        this.name = name;
        // Every player gets the offline-mode UUID made from the name, whereas on an online-mode
        // server Bukkit gives the account's UUID.
        setUniqueId(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void grantPermission(String node) {
        permissions.add(node);
    }

    @Override
    public boolean hasPermission(String node) {
        // An op has every node here, whereas in Bukkit an op lacks nodes whose default is false.
        return op || permissions.contains(node);
    }

    @Override
    public void sendMessage(String message) {
        // The text loses its colours and is printed to the server output rather than sent to a
        // client.
        Bukkit.getServer().print("[" + name + "] " + ChatColor.stripColor(message));
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage("title: " + title + " / " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        playSound(location, sound, SoundCategory.MASTER, volume, pitch);
    }

    /**
     * The category is ignored and the sound is only printed as a message.
     */
    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        sendMessage("sound " + sound + " at " + location + " volume " + volume + " pitch " + pitch);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = Math.max(0, Math.min(20, foodLevel));
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void setViewDistance(int viewDistance) {
        this.viewDistance = viewDistance;
    }

    public void setSendViewDistance(int sendViewDistance) {
        this.sendViewDistance = sendViewDistance;
    }

    public void setSimulationDistance(int simulationDistance) {
        this.simulationDistance = simulationDistance;
    }

    public void kickPlayer(String reason) {
        Bukkit.getServer().print("[kick] " + name + ": " + reason);
        Bukkit.getServer().quit(this);
    }

    public void broadcastSlotBreak(EquipmentSlot slot) {
        Bukkit.getServer().print("[break] " + name + "'s " + slot + " item breaks");
    }

    @Override
    public boolean teleport(Location destination) {
        super.teleport(destination);
        Bukkit.getServer().print("[teleport] " + name + " to " + destination);
        // This always returns true, whereas Bukkit returns false when the teleport does not
        // happen.
        return true;
    }

    @Override
    public boolean addPotionEffect(org.bukkit.potion.PotionEffect effect, boolean force) {
        sendMessage("effect " + effect);
        return super.addPotionEffect(effect, force);
    }

    /** A totem in a hand, main hand first, is used up and leaves 1 health unless the event is cancelled. */
    @Override
    protected void onZeroHealth() {
        // The event fires here only when a totem is held, whereas Bukkit also fires it without a
        // totem, already cancelled. The totem here only sets health to 1, whereas in the game it
        // also clears effects and gives regeneration, absorption and fire resistance.
        boolean main = inventory.getItemInMainHand().getType() == Material.TOTEM_OF_UNDYING;
        if (main || inventory.getItemInOffHand().getType() == Material.TOTEM_OF_UNDYING) {
            EntityResurrectEvent event = new EntityResurrectEvent(this);
            Bukkit.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                if (main) {
                    inventory.setItemInMainHand(null);
                } else {
                    inventory.setItemInOffHand(null);
                }
                setHealth(1.0);
                Bukkit.getServer().print("[totem] " + name + " was resurrected");
                return;
            }
        }
        die();
    }

    /** Fires PlayerDeathEvent; empties the inventory unless kept, drops the drops, sends the death message to everyone. */
    @Override
    protected void die() {
        super.die();
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : inventory.getContents()) {
            if (item != null && item.getType() != Material.AIR) {
                drops.add(item);
            }
        }
        PlayerDeathEvent event = new PlayerDeathEvent(this, drops, name + " died");
        Bukkit.getPluginManager().callEvent(event);
        if (!event.getKeepInventory()) {
            inventory.clear();
        }
        for (ItemStack drop : event.getDrops()) {
            getWorld().dropItem(getLocation(), drop);
        }
        Bukkit.getServer().print("[death] " + name + " died, " + event.getDrops().size() + " stacks dropped");
        if (event.getDeathMessage() != null) {
            Bukkit.getServer().broadcast(event.getDeathMessage());
        }
    }

    /** Back at the world spawn with full health and food. */
    public void respawn() {
        Bukkit.getPluginManager().callEvent(new PlayerRespawnEvent(this));
        revive();
        foodLevel = 20;
        saturation = 5f;
        teleport(Bukkit.getWorld("world").getSpawnLocation());
    }

    @Override
    public String describe() {
        Location at = getLocation();
        return name + (online ? isDead() ? " dead" : " online" : " offline") + (op ? " op" : "") + " health " + getHealth()
                + " food " + foodLevel + " saturation " + saturation + " " + gameMode + " at " + at
                + " yaw " + at.getYaw() + " pitch " + at.getPitch() + " fall " + getFallDistance()
                + " effects " + getActivePotionEffects() + " view " + viewDistance + " send " + sendViewDistance
                + " simulation " + simulationDistance + "\n" + inventory.describe();
    }

    @Override
    public String toString() {
        return name;
    }
}
