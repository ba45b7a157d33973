// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Static access to the one running stand-in server. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    /**
     * Replaces any server already set, whereas Bukkit's own setServer throws once a server is set.
     */
    public static void setServer(Server running) {
        server = running;
    }

    public static Server getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return server.getOfflinePlayer(name);
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    /**
     * Ignores the type and returns the single ban list, whereas Bukkit returns the list for the
     * given type.
     */
    public static BanList getBanList(BanList.Type type) {
        return server.getBanList();
    }

    public static <T> Registry<T> getRegistry(Class<T> type) {
        return server.getRegistry(type);
    }
}
