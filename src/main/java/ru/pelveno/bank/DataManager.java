/*
 * Holds one YamlConfiguration, read from data.yml once at construction. Every getter reads that
 * in-memory copy, and every setter changes it and then rewrites the whole file. Accounts sit under
 * accounts.<player name>, so BankAPI.change writes the file twice (balance, then history), and a
 * first look at a balance writes it once more.
 */
package ru.pelveno.bank;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The bank's storage: currency, name, and each account's balance and history, keyed by player
 * name in data.yml. The file is saved after every change, so nothing is lost on a crash.
 */
public class DataManager {

    private final File file;
    private final YamlConfiguration data;

    public DataManager(BankPluginSystem plugin) {
        file = new File(plugin.getDataFolder(), "data.yml");
        // A missing data.yml gives an empty configuration, so the DIAMOND and Банк defaults apply
        // and there are no accounts.
        data = YamlConfiguration.loadConfiguration(file);
    }

    public String getCurrency() {
        return data.getString("currency", "DIAMOND");
    }

    public void setCurrency(String currency) {
        data.set("currency", currency);
        save();
    }

    public String getBankName() {
        return data.getString("bank-name", "Банк");
    }

    public void setBankName(String name) {
        data.set("bank-name", name);
        save();
    }

    public boolean hasAccount(String name) {
        return data.getConfigurationSection("accounts." + name) != null;
    }

    public double getBalance(String name) {
        return data.getDouble("accounts." + name + ".balance", 0);
    }

    public void setBalance(String name, double balance) {
        data.set("accounts." + name + ".balance", balance);
        save();
    }

    /** Newest first. */
    public List<String> getHistory(String name) {
        return data.getStringList("accounts." + name + ".history");
    }

    public void addHistory(String name, String line) {
        List<String> history = getHistory(name);
        // Inserting at index 0 keeps the list newest first, the order BankAPI.getTransactions
        // pages through.
        history.add(0, line);
        data.set("accounts." + name + ".history", history);
        save();
    }

    private void save() {
        try {
            data.save(file);
        } catch (IOException e) {
            // A failed write reaches the caller unchecked, after the in-memory value has already
            // changed.
            throw new UncheckedIOException(e);
        }
    }
}
