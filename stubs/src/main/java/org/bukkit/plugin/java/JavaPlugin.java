// Stand-in for the Bukkit API's JavaPlugin: a plugin's description, data folder, commands and jar resources.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin
{
    private PluginDescriptionFile description;
    private File dataFolder;
    private URL pluginYml;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /** Called by the server before onEnable: pluginYml is the plugin.yml in the plugin's jar. */
    public final void init(PluginDescriptionFile description, File dataFolder, URL pluginYml)
    {
        this.description = description;
        this.dataFolder = dataFolder;
        this.pluginYml = pluginYml;
        for (String name : description.getCommands().keySet()) commands.put(name, new PluginCommand());
    }

    public PluginDescriptionFile getDescription() { return description; }

    public File getDataFolder() { return dataFolder; }

    public PluginCommand getCommand(String name) { return commands.get(name); }

    /** Copies a file of the plugin's jar into its data folder. */
    public void saveResource(String resourcePath, boolean replace)
    {
        File out = new File(dataFolder, resourcePath);
        try (InputStream in = new URL(pluginYml, resourcePath.replace('\\', '/')).openStream()) {
            out.getParentFile().mkdirs();
            // Bukkit warns when the file exists and replace is false; this skips quietly.
            if (replace || !out.exists()) Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + pluginYml);
        }
    }

    public void onEnable() {}

    public void onDisable() {}
}
