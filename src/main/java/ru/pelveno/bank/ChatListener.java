package ru.pelveno.bank;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Reads what a player types in chat after a menu prompt and turns it into the matching command, so
 * BankCommands' checks and messages apply unchanged.
 */
public class ChatListener implements Listener {

    private final BankPluginSystem plugin;
    // Chat events arrive off the server thread, while menus set states on it.
    private final Map<String, InputState> states = new ConcurrentHashMap<>();
    /**
     * The name typed at the first transfer prompt, kept until the amount arrives.
     */
    private final Map<String, String> transferTargets = new ConcurrentHashMap<>();

    public ChatListener(BankPluginSystem plugin) {
        this.plugin = plugin;
    }

    public void setInputState(Player player, InputState state) {
        states.put(player.getName(), state);
    }

    public void clearInputState(Player player) {
        // The target goes too, so an abandoned transfer can't reuse an old name.
        states.remove(player.getName());
        transferTargets.remove(player.getName());
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        InputState state = states.get(player.getName());
        if (state == null) {
            return;
        }
        // The answer to a prompt is not meant for the other players.
        event.setCancelled(true);
        String text = event.getMessage();
        switch (state) {
            case WAITING_DEPOSIT_AMOUNT:
                // Cleared before the command runs, so a bad amount ends the prompt and the next
                // line is ordinary chat.
                clearInputState(player);
                runCommand(player, "deposit " + text);
                break;
            case WAITING_WITHDRAW_AMOUNT:
                clearInputState(player);
                runCommand(player, "withdraw " + text);
                break;
            case WAITING_TRANSFER_PLAYER:
                // Stored as typed; whether that account exists is checked only when the transfer
                // runs.
                transferTargets.put(player.getName(), text);
                states.put(player.getName(), InputState.WAITING_TRANSFER_AMOUNT);
                String prefix = plugin.getConfig().getString("message-prefix", "§6[Банк] §f");
                player.sendMessage(prefix + "§aВведите сумму для перевода:");
                break;
            case WAITING_TRANSFER_AMOUNT:
                // Read before clearInputState, which removes it.
                String target = transferTargets.get(player.getName());
                clearInputState(player);
                runCommand(player, "transfer " + target + " " + text);
                break;
        }
    }

    private void runCommand(Player player, String command) {
        // Commands touch inventories and the data file, so they run on the server thread.
        Bukkit.getScheduler().runTask(plugin, () -> player.performCommand(command));
    }
}
