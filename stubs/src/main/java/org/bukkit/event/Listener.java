// Stand-in for the Bukkit server API: marks a class that listens to events.
package org.bukkit.event;

public interface Listener {
}
