// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Banned names with their reasons; a banned name cannot join. Expiry is not kept. */
public class BanList {
    public enum Type { NAME }

    private final Map<String, String> reasons = new LinkedHashMap<>();

    public void addBan(String target, String reason, Date expires, String source) {
        reasons.put(target.toLowerCase(Locale.ROOT), reason);
        Bukkit.getServer().print("[ban] " + target + " banned by " + source + ": " + reason);
    }

    public boolean isBanned(String target) {
        return reasons.containsKey(target.toLowerCase(Locale.ROOT));
    }

    public String getReason(String target) {
        return reasons.get(target.toLowerCase(Locale.ROOT));
    }
}
