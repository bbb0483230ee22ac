// Stand-in for the Bukkit API's Plugin: only what the plugin and the stand-in server call.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin
{
    PluginDescriptionFile getDescription();

    File getDataFolder();

    void saveResource(String resourcePath, boolean replace);

    void onEnable();

    void onDisable();
}
