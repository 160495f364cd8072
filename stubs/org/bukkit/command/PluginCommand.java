// Stand-in for the Bukkit server API (not shipped): only what the MOTD plugin and the stand-in server use.
package org.bukkit.command;

public final class PluginCommand extends Command {
    /**
     * Null until set here, unlike Bukkit, where it starts as the owning plugin.
     */
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }
}
