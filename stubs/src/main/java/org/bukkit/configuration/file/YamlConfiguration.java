// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.bukkit.Bukkit;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration() {
        super(new LinkedHashMap<>());
    }

    /** Reads a YAML file; a missing, empty or broken file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try {
                config.values.putAll(parse(Files.readString(file.toPath(), StandardCharsets.UTF_8)));
            } catch (IOException | RuntimeException e) {
                Bukkit.getServer().print("[error] cannot load " + file + ": " + e.getMessage());
            }
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(InputStream in) throws IOException {
        YamlConfiguration config = new YamlConfiguration();
        config.values.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        return config;
    }
}
