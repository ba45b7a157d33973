// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A configuration kept in a YAML file. With copyDefaults on, saving also writes every default key
 * the file lacks.
 */
public class FileConfiguration extends ConfigurationSection {
    /** The options of a configuration. */
    public final class Options {
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    private FileConfiguration defaults;
    private boolean copyDefaults;

    protected FileConfiguration(Map<String, Object> values) {
        super(values);
    }

    public Options options() {
        return new Options();
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public String saveToString() {
        if (copyDefaults && defaults != null) {
            addMissing(values, defaults.values);
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(options).dump(values);
    }

    @SuppressWarnings("unchecked")
    private static void addMissing(Map<String, Object> target, Map<String, Object> source) {
        source.forEach((key, value) -> {
            Object present = target.get(key);
            if (present == null) {
                target.put(key, value instanceof Map<?, ?> map ? copyTree(map) : value);
            } else if (present instanceof Map && value instanceof Map) {
                addMissing((Map<String, Object>) present, (Map<String, Object>) value);
            }
        });
    }

    /** Rewrites the whole file. */
    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    /**
     * A top level that is not a map gives an empty map here, where Bukkit's loadFromString throws
     * InvalidConfigurationException. Empty text gives an empty configuration in both.
     */
    static Map<String, Object> parse(String text) {
        Object loaded = new Yaml().load(text);
        return loaded instanceof Map<?, ?> map ? copyTree(map) : new LinkedHashMap<>();
    }
}
