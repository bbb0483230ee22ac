// Stand-in for the Bukkit API's PluginCommand: a command of plugin.yml and its executor.
package org.bukkit.command;

public class PluginCommand extends Command
{
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public CommandExecutor getExecutor() { return executor; }
}
