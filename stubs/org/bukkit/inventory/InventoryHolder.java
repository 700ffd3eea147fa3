// Stand-in for the Bukkit API, not the server.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
