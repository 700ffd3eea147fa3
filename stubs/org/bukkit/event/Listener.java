// Stand-in for the Bukkit API, not the server.
package org.bukkit.event;

public interface Listener {
}
