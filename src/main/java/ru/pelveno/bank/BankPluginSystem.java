package ru.pelveno.bank;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class, named in plugin.yml: wires storage, API, menus, chat input and
 * commands together.
 */
public class BankPluginSystem extends JavaPlugin {

    /**
     * Each name needs a plugin.yml entry, or getCommand gives null and enabling fails.
     */
    private static final String[] COMMANDS = {"bank", "balance", "deposit", "withdraw", "transfer", "setcurrency", "setbankname", "bhelp"};

    private DataManager dataManager;
    private ChatListener chatListener;
    private BankGUI gui;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists, so edited settings are kept.
        saveDefaultConfig();
        dataManager = new DataManager(this);
        BankAPI api = new BankAPI(this);
        // BankGUI reads the bank's name when it is made, so the data is loaded before it.
        gui = new BankGUI(this, api);
        chatListener = new ChatListener(this);
        BankCommands commands = new BankCommands(gui, api, this);
        for (String name : COMMANDS) {
            getCommand(name).setExecutor(commands);
            getCommand(name).setTabCompleter(commands);
        }
        Bukkit.getPluginManager().registerEvents(gui, this);
        Bukkit.getPluginManager().registerEvents(chatListener, this);
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public ChatListener getChatListener() {
        return chatListener;
    }

    public void reload() {
        reloadConfig();
        // Only config.yml is reread; data.yml stays as DataManager loaded it at start.
        gui.reloadConfig();
    }
}
