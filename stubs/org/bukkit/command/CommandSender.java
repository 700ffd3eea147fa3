// Stand-in for the Bukkit API, not the server: a player or the console.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String text);

    boolean hasPermission(String permission);
}
