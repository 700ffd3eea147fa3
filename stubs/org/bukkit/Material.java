// Stand-in for the Bukkit API, not the server: only the materials that the code and config.yml name.
package org.bukkit;

public enum Material {
    /**
     * valueOf throws here for names Bukkit has, such as IRON_INGOT.
     */
    DIAMOND, EMERALD, GOLD_INGOT, DIAMOND_ORE, STONE, PAPER, CHEST, BOOK, BARRIER, ARROW
}
