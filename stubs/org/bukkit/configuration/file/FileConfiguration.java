// Stand-in for the Bukkit server API (not shipped): only what the MOTD plugin and the stand-in server use.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Top-level keys of a YAML file, read and written in UTF-8. */
public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** The file's settings; none when it is missing or empty. */
    public static FileConfiguration load(File file) throws IOException {
        FileConfiguration config = new FileConfiguration();
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                Map<String, Object> loaded = new Yaml().load(reader);
                if (loaded != null) {
                    config.values.putAll(loaded);
                }
            }
        }
        return config;
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(values, writer);
        }
    }

    public boolean contains(String path) {
        return values.containsKey(path);
    }

    public boolean isList(String path) {
        return values.get(path) instanceof List;
    }

    public List<?> getList(String path) {
        return isList(path) ? (List<?>) values.get(path) : null;
    }

    /** The list's entries that are plain values (strings, numbers, booleans), as strings. */
    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<>();
        if (isList(path)) {
            for (Object entry : getList(path)) {
                if (entry instanceof String || entry instanceof Number || entry instanceof Boolean) {
                    strings.add(String.valueOf(entry));
                }
            }
        }
        return strings;
    }

    public String getString(String path, String def) {
        Object value = values.get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return values.get(path) instanceof Number number ? number.intValue() : def;
    }

    public long getLong(String path, long def) {
        return values.get(path) instanceof Number number ? number.longValue() : def;
    }

    /** A null value removes the key. */
    public void set(String path, Object value) {
        if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }
}
