// Stand-in Minecraft server (stubs/, see README): the console, where one line is one action and every result is printed.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Reads console lines, plays them on the server and prints what comes back. */
public class Console {
    private static final String HELP = String.join("\n",
            "/<command> [args]                  run a command as the console",
            "join|quit|op|respawn|status <name>, perm <name> <node>",
            "as <name> /<command> [args]        the player types a command",
            "chat <name> <text>, tab <name|console> /<command> [args]",
            "tick [n], stop, entities [TYPE]",
            "move <name> <x> <y> <z>, look <name> <yaw> <pitch>, hold <name> <slot 0-8>",
            "give <name> <MATERIAL> [amount], wear <name> <MATERIAL>, effect <name> <TYPE> <ticks>",
            "block <world> <x> <y> <z> <MATERIAL>, damage <name> <amount> [CAUSE]",
            "fish <name> <FISHING|REEL_IN|FAILED_ATTEMPT>, shoot <name>, impact <entity-id> <name>",
            "eat <name> <food> <saturation gain>, itemdamage <name> <head|chest|legs|feet|hand> <amount>",
            "act <name> <interact|interact-entity|interact-at-entity|drop|break|place|open|click|drag>");

    private final Server server;

    public Console(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar server-standin-1.0.jar <plugin jar>");
            System.exit(2);
        }
        Server server = new Server(new File("."), System.out::println);
        server.loadPlugin(new File(args[0]));
        Console console = new Console(server);
        System.out.println("[server] ready; type help for the console lines");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line = in.readLine();
        while (line != null && console.run(line)) {
            line = in.readLine();
        }
        if (line == null) {
            console.run("stop");
        }
    }

    /** Plays one line; false once the server has stopped. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            // Only leading blanks go, so that a tab line may end in a space.
            if (!perform(line.stripLeading(), words)) {
                return false;
            }
        } catch (RuntimeException e) {
            server.print("[error] " + e.getMessage());
        }
        server.flushCounts();
        return true;
    }

    private boolean perform(String line, String[] words) {
        if (line.startsWith("/")) {
            ServerCommandEvent event = server.getPluginManager().callEvent(new ServerCommandEvent(line.substring(1)));
            if (!event.isCancelled()) {
                server.dispatchCommand(server.getConsoleSender(), event.getCommand());
            }
            return true;
        }
        switch (words[0].toLowerCase(Locale.ROOT)) {
            case "" -> {
            }
            case "help" -> server.print(HELP);
            case "stop" -> {
                server.shutdown();
                return false;
            }
            case "tick" -> {
                server.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                server.print("[tick] now " + server.getScheduler().getCurrentTick());
            }
            case "join" -> server.join(arg(words, 1));
            case "quit" -> server.quit(player(words));
            case "op" -> player(words).setOp(true);
            case "perm" -> player(words).grantPermission(arg(words, 2));
            case "respawn" -> {
                Player player = player(words);
                if (!player.isDead()) {
                    throw new IllegalArgumentException(player.getName() + " is not dead");
                }
                player.respawn();
            }
            case "status" -> {
                Player player = server.getKnownPlayer(arg(words, 1));
                if (player == null) {
                    throw new IllegalArgumentException("nobody called " + words[1] + " has joined");
                }
                server.print(player.describe());
            }
            case "as" -> playerCommand(player(words), rest(line, 2));
            case "chat" -> chat(player(words), rest(line, 2));
            case "tab" -> {
                CommandSender sender = arg(words, 1).equalsIgnoreCase("console") ? server.getConsoleSender() : player(words);
                String command = rest(line, 2);
                server.print("[tab] " + server.tabComplete(sender, command.startsWith("/") ? command.substring(1) : command));
            }
            case "move" -> move(player(words), number(words, 2), number(words, 3), number(words, 4));
            case "look" -> {
                Player player = player(words);
                Location turned = player.getLocation();
                turned.setYaw((float) number(words, 2));
                turned.setPitch((float) number(words, 3));
                player.setLocation(turned);
            }
            // Changing the held slot here fires no PlayerItemHeldEvent, unlike a player switching
            // hotbar slots on a real server, so listeners never see the change.
            case "hold" -> player(words).getInventory().setHeldItemSlot(Integer.parseInt(arg(words, 2)));
            case "give" -> player(words).getInventory().addItem(
                    new ItemStack(material(words, 2), words.length > 3 ? Integer.parseInt(words[3]) : 1));
            case "wear" -> wear(player(words), material(words, 2));
            case "effect" -> player(words).addPotionEffect(new PotionEffect(
                    PotionEffectType.valueOf(arg(words, 2).toUpperCase(Locale.ROOT)), Integer.parseInt(arg(words, 3)), 0));
            case "block" -> {
                World world = server.getWorld(arg(words, 1));
                if (world == null) {
                    throw new IllegalArgumentException("no world " + words[1]);
                }
                world.setTypeAt((int) number(words, 2), (int) number(words, 3), (int) number(words, 4), material(words, 5));
            }
            case "damage" -> player(words).damage(number(words, 2), words.length > 3
                    ? EntityDamageEvent.DamageCause.valueOf(words[3].toUpperCase(Locale.ROOT)) : EntityDamageEvent.DamageCause.CUSTOM);
            case "fish" -> server.getPluginManager().callEvent(new PlayerFishEvent(player(words),
                    PlayerFishEvent.State.valueOf(arg(words, 2).toUpperCase(Locale.ROOT))));
            case "shoot" -> shoot(player(words));
            case "impact" -> impact(Integer.parseInt(arg(words, 1)), player(arg(words, 2)));
            case "eat" -> eat(player(words), Integer.parseInt(arg(words, 2)), (float) number(words, 3));
            case "itemdamage" -> itemDamage(player(words), arg(words, 2), Integer.parseInt(arg(words, 3)));
            case "act" -> act(player(words), arg(words, 2));
            case "entities" -> entities(words.length > 1 ? words[1].toUpperCase(Locale.ROOT) : null);
            default -> throw new IllegalArgumentException("unknown line, type help");
        }
        return true;
    }

    private static String arg(String[] words, int index) {
        if (index >= words.length) {
            throw new IllegalArgumentException("missing argument " + index + ", type help");
        }
        return words[index];
    }

    private static double number(String[] words, int index) {
        return Double.parseDouble(arg(words, index));
    }

    private static Material material(String[] words, int index) {
        return Material.valueOf(arg(words, index).toUpperCase(Locale.ROOT));
    }

    /** The line after its first words. */
    private static String rest(String line, int skipWords) {
        String[] parts = line.split("\\s+", skipWords + 1);
        if (parts.length <= skipWords) {
            throw new IllegalArgumentException("missing text, type help");
        }
        return parts[skipWords];
    }

    private Player player(String[] words) {
        return player(arg(words, 1));
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** The player types a command: PlayerCommandPreprocessEvent may change or cancel it before it runs. */
    private void playerCommand(Player player, String message) {
        if (!message.startsWith("/")) {
            throw new IllegalArgumentException("a command starts with /");
        }
        PlayerCommandPreprocessEvent event = server.getPluginManager().callEvent(new PlayerCommandPreprocessEvent(player, message));
        if (event.isCancelled()) {
            server.print("[command] " + message + " cancelled");
        } else {
            if (!event.getMessage().equals(message)) {
                server.print("[command] " + message + " became " + event.getMessage());
            }
            server.dispatchCommand(player, event.getMessage().substring(1));
        }
    }

    private void chat(Player player, String message) {
        Set<Player> recipients = new LinkedHashSet<>(server.getOnlinePlayers());
        // The chat event is called here on the console's own thread, in step with commands and
        // ticks, whereas a real server fires player chat off the main thread.
        AsyncPlayerChatEvent event = server.getPluginManager().callEvent(new AsyncPlayerChatEvent(player, message, recipients));
        if (event.isCancelled()) {
            server.print("[chat] " + player.getName() + "'s message was cancelled");
            return;
        }
        String formatted = String.format(event.getFormat(), player.getName(), event.getMessage());
        event.getRecipients().forEach(recipient -> recipient.sendMessage(formatted));
    }

    private void move(Player player, double x, double y, double z) {
        Location from = player.getLocation();
        Location to = new Location(from.getWorld(), x, y, z, from.getYaw(), from.getPitch());
        PlayerMoveEvent event = server.getPluginManager().callEvent(new PlayerMoveEvent(player, from, to));
        if (!event.isCancelled() && event.getTo() != null) {
            player.setLocation(event.getTo());
        }
        server.print("[move] " + player.getName() + " is at " + player.getLocation());
    }

    private void wear(Player player, Material armor) {
        String[] suffixes = {"_BOOTS", "_LEGGINGS", "_CHESTPLATE", "_HELMET"};
        for (int i = 0; i < suffixes.length; i++) {
            if (armor.name().endsWith(suffixes[i])) {
                player.getInventory().setItem(PlayerInventory.FEET + i, new ItemStack(armor));
                return;
            }
        }
        throw new IllegalArgumentException(armor + " is not armour");
    }

    /** Fires EntityShootBowEvent with the held bow or crossbow; unless cancelled, one arrow flies. */
    private void shoot(Player player) {
        ItemStack bow = player.getInventory().getItemInMainHand();
        if (bow.getType() != Material.BOW && bow.getType() != Material.CROSSBOW) {
            bow = player.getInventory().getItemInOffHand();
        }
        if (bow.getType() != Material.BOW && bow.getType() != Material.CROSSBOW) {
            throw new IllegalArgumentException(player.getName() + " holds no bow or crossbow");
        }
        if (server.getPluginManager().callEvent(new EntityShootBowEvent(player, bow)).isCancelled()) {
            server.print("[shoot] " + player.getName() + "'s shot was cancelled");
            return;
        }
        // Unlike a real server, no arrow has to be carried or is used up, and there is no draw
        // time: the arrow always leaves the eye at 3 blocks per tick along the look direction.
        Location eye = player.getEyeLocation();
        Arrow arrow = eye.getWorld().spawn(eye, Arrow.class);
        arrow.setShooter(player);
        arrow.setVelocity(eye.getDirection().multiply(3));
        server.print("[shoot] arrow #" + arrow.getEntityId());
    }

    private void impact(int entityId, Player victim) {
        Entity projectile = server.getWorlds().stream().flatMap(world -> world.getEntities().stream())
                .filter(entity -> entity.getEntityId() == entityId).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no entity #" + entityId));
        // The hit is reported whatever the arrow's position and deals no damage by itself; only
        // the event's handlers act on it.
        server.getPluginManager().callEvent(new ProjectileHitEvent(projectile, victim));
    }

    /** Eating: FoodLevelChangeEvent sets the food; the saturation gain is added after it, up to the food level. */
    private void eat(Player player, int food, float saturationGain) {
        FoodLevelChangeEvent event = new FoodLevelChangeEvent(player, Math.min(20, player.getFoodLevel() + food));
        if (server.getPluginManager().callEvent(event).isCancelled()) {
            server.print("[eat] cancelled");
            return;
        }
        player.setFoodLevel(event.getFoodLevel());
        player.setSaturation(Math.min(player.getSaturation() + saturationGain, player.getFoodLevel()));
        server.print("[eat] " + player.getName() + " food " + player.getFoodLevel() + " saturation " + player.getSaturation());
    }

    private void itemDamage(Player player, String slotName, int amount) {
        PlayerInventory inventory = player.getInventory();
        int slot = switch (slotName.toLowerCase(Locale.ROOT)) {
            case "feet" -> PlayerInventory.FEET;
            case "legs" -> PlayerInventory.FEET + 1;
            case "chest" -> PlayerInventory.FEET + 2;
            case "head" -> PlayerInventory.FEET + 3;
            case "hand" -> inventory.getHeldItemSlot();
            default -> throw new IllegalArgumentException("no slot " + slotName);
        };
        ItemStack item = inventory.getItem(slot);
        if (item == null || item.getType().getMaxDurability() == 0) {
            throw new IllegalArgumentException("nothing that wears out in " + slotName);
        }
        if (server.getPluginManager().callEvent(new PlayerItemDamageEvent(player, item, amount)).isCancelled()) {
            server.print("[itemdamage] cancelled, " + item);
            return;
        }
        Damageable meta = (Damageable) item.getItemMeta();
        meta.setDamage(meta.getDamage() + amount);
        item.setItemMeta(meta);
        if (meta.getDamage() >= item.getType().getMaxDurability()) {
            inventory.setItem(slot, null);
            server.print("[itemdamage] " + item.getType() + " broke");
        } else {
            server.print("[itemdamage] " + item);
        }
    }

    private void act(Player player, String action) {
        Event event = switch (action.toLowerCase(Locale.ROOT)) {
            case "interact" -> new PlayerInteractEvent(player);
            case "interact-entity" -> new PlayerInteractEntityEvent(player);
            case "interact-at-entity" -> new PlayerInteractAtEntityEvent(player);
            case "drop" -> new PlayerDropItemEvent(player);
            case "break" -> new BlockBreakEvent(player);
            case "place" -> new BlockPlaceEvent(player);
            case "open" -> new InventoryOpenEvent(player);
            case "click" -> new InventoryClickEvent(player);
            case "drag" -> new InventoryDragEvent(player);
            default -> throw new IllegalArgumentException("no action " + action);
        };
        // Only the event is fired and its outcome printed; the action itself, such as a block
        // breaking or an item being dropped, never happens here, as it would on a real server.
        boolean cancelled = ((Cancellable) server.getPluginManager().callEvent(event)).isCancelled();
        server.print("[act] " + action + (cancelled ? " cancelled" : " allowed"));
    }

    private void entities(String type) {
        for (World world : server.getWorlds()) {
            Map<String, Integer> counts = new TreeMap<>();
            for (Entity entity : world.getEntities()) {
                if (type == null) {
                    counts.merge(entity.getType().name(), 1, Integer::sum);
                } else if (entity.getType().name().equals(type)) {
                    server.print(entity.describe());
                }
            }
            if (type == null && !counts.isEmpty()) {
                server.print("[entities] " + world.getName() + " " + counts);
            }
        }
    }
}
