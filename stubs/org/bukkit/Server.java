// Stand-in for the Bukkit server API (not shipped): only what the MOTD plugin and the stand-in server use.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    /** The player of that name who has joined, or null. */
    Player getPlayer(String name);

    String getMotd();

    void setMotd(String motd);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();
}
