// Stand-in for the Bukkit API's PluginManager: the server's plugins by name, and their event listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager
{
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public Collection<Plugin> getPlugins() { return plugins.values(); }

    public void addPlugin(Plugin plugin) { plugins.put(plugin.getDescription().getName(), plugin); }

    /** Tells the console and runs the plugin's onDisable. */
    public void disablePlugin(Plugin plugin)
    {
        System.out.println("Disabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
        plugin.onDisable();
    }

    public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }

    /** Hands the event to every @EventHandler method that takes its type. */
    public void callEvent(Object event) throws ReflectiveOperationException
    {
        // Unlike Bukkit, a handler's exception stops the loop and reaches the caller.
        for (Listener listener : listeners)
            for (Method method : listener.getClass().getMethods())
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event))
                    method.invoke(listener, event);
    }
}
