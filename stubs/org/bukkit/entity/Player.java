// Stand-in for the Bukkit API, not the server: a player of stub.ConsoleServer; an op has every permission, others none.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

import stub.ConsoleServer;

public class Player implements CommandSender {

    private final String name;
    private final ConsoleServer server;
    private final Inventory inventory = new Inventory(null, 36, null);
    private boolean online = true;
    private boolean op;
    private Inventory openInventory;

    public Player(String name, ConsoleServer server) {
        this.name = name;
        this.server = server;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String text) {
        server.print(name, text);
    }

    public void performCommand(String line) {
        Bukkit.dispatchCommand(this, line);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory menu) {
        openInventory = menu;
        server.print(name, "menu opened: " + menu.getTitle());
        server.printItems(name, menu);
    }

    public void closeInventory() {
        // Closing only prints here. Bukkit fires InventoryCloseEvent to listeners, and its
        // getOpenInventory gives the player's own view rather than null.
        if (openInventory != null) {
            openInventory = null;
            server.print(name, "menu closed");
        }
    }
}
