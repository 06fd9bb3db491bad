// Stand-in for the Bukkit server API: chat colours, written as the section sign and a colour code.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), RED('c'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
