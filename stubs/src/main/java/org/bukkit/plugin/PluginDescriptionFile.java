// Stand-in for the Bukkit API's PluginDescriptionFile: the values of a plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile
{
    private final Map<String, Object> values;

    /**
     * Unlike Bukkit, a missing name, main or version is not rejected.
     */
    public PluginDescriptionFile(InputStream stream) { values = new Yaml().load(stream); }

    public String getName() { return (String) values.get("name"); }

    public String getMain() { return (String) values.get("main"); }

    public String getVersion() { return String.valueOf(values.get("version")); }

    public String getWebsite() { return (String) values.get("website"); }

    @SuppressWarnings("unchecked")
    public List<String> getAuthors() { return (List<String>) values.getOrDefault("authors", new ArrayList<String>()); }

    /** Each command of plugin.yml in file order, with its settings (aliases, description, ...). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() { return (Map<String, Map<String, Object>>) values.getOrDefault("commands", new LinkedHashMap<>()); }
}
