// Stand-in for the Bukkit server API (not shipped): only what the MOTD plugin and the stand-in server use.
package org.bukkit;

public enum ChatColor {
    /**
     * Only some of Bukkit's colours are defined here.
     */
    AQUA('b'), GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), RESET('r'), WHITE('f'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
