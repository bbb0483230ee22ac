// Stand-in for the Bukkit API's YamlConfiguration: a YAML file (UTF-8) as nested sections in file
// order, read and written by dotted paths such as "alex.lang".
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration
{
    private final Map<String, Object> root = new LinkedHashMap<>();

    /** Reads the file; one that can't be read or parsed gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file)
    {
        YamlConfiguration config = new YamlConfiguration();
        // A missing file prints its failure on the captured output here; Bukkit loads it silently
        // as empty.
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Object values = new Yaml().load(in);
            if (values instanceof Map) config.root.putAll(section((Map<?, ?>) values));
        } catch (IOException | YAMLException e) {
            System.out.println("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }

    private static Map<String, Object> section(Map<?, ?> values)
    {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(String.valueOf(key), value instanceof Map ? section((Map<?, ?>) value) : value));
        return map;
    }

    public Object get(String path)
    {
        Object value = root;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) return null;
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    /** True when the path is there, even with no value. */
    public boolean contains(String path)
    {
        int dot = path.lastIndexOf('.');
        Object parent = dot < 0 ? root : get(path.substring(0, dot));
        // A key read with no value counts here; Bukkit drops such a key on load, so contains is
        // false there.
        return parent instanceof Map && ((Map<?, ?>) parent).containsKey(path.substring(dot + 1));
    }

    public String getString(String path)
    {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

    public int getInt(String path)
    {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getLong(String path)
    {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    /** The top-level keys in file order; the deep listing is not stood in for. */
    public Set<String> getKeys(boolean deep)
    {
        if (deep) throw new UnsupportedOperationException("getKeys(true)");
        return new LinkedHashSet<>(root.keySet());
    }

    /** Sets the value, making the sections on its path; null removes it. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value)
    {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) section.put(keys[i], child = new LinkedHashMap<String, Object>());
            section = (Map<String, Object>) child;
        }
        if (value == null) section.remove(keys[keys.length - 1]);
        else section.put(keys[keys.length - 1], value);
    }

    public void save(File file) throws IOException
    {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, out);
        }
    }
}
