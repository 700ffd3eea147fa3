// Stand-in for the Bukkit API, not the server.
package org.bukkit.event.inventory;

public enum ClickType {
    /**
     * Only three values; Bukkit's ClickType has more, such as SHIFT_RIGHT.
     */
    LEFT, RIGHT, SHIFT_LEFT
}
