package ru.pelveno.bank;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Accounts in the bank's item currency: moves items between inventories and balances and keeps
 * each account's history.
 */
public class BankAPI {

    /**
     * Every history line starts with this minute-precision time, then the description.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");

    private final BankPluginSystem plugin;
    private final DataManager data;

    public BankAPI(BankPluginSystem plugin) {
        this.plugin = plugin;
        this.data = plugin.getDataManager();
    }

    public double getBalance(Player player) {
        return balanceOf(player.getName());
    }

    private double balanceOf(String name) {
        // An account is opened, at zero, the first time the bank looks at a player's balance.
        if (!data.hasAccount(name)) {
            data.setBalance(name, 0);
        }
        return data.getBalance(name);
    }

    public String getCurrency() {
        return data.getCurrency();
    }

    public String getBankName() {
        return data.getBankName();
    }

    public String getStorageType() {
        return "YAML";
    }

    /** Takes whole items, rounded up, so a fractional deposit is always covered. */
    public boolean deposit(Player player, double amount) {
        // Material.valueOf throws IllegalArgumentException when the stored currency names no
        // material.
        ItemStack items = new ItemStack(Material.valueOf(getCurrency()), (int) Math.ceil(amount));
        // Checked before removing, because removeItem takes whatever it finds and would leave a
        // partial payment.
        if (!player.getInventory().containsAtLeast(items, items.getAmount())) {
            return false;
        }
        player.getInventory().removeItem(items);
        // The typed amount is credited, not the item count: 3.5 costs four items and credits 3.5.
        change(player.getName(), amount, "Пополнение +" + amount);
        return true;
    }

    /** Gives whole items, rounded down, so the bank never pays out more than is debited. */
    public boolean withdraw(Player player, double amount) {
        if (balanceOf(player.getName()) < amount) {
            return false;
        }
        Material currency = Material.valueOf(getCurrency());
        // 2.5 gives two items and debits the full 2.5.
        int count = (int) Math.floor(amount);
        Map<Integer, ItemStack> left = player.getInventory().addItem(new ItemStack(currency, count));
        if (!left.isEmpty()) {
            // Takes back the part that fitted, so a full inventory leaves everything as it was.
            player.getInventory().removeItem(new ItemStack(currency, count - left.get(0).getAmount()));
            return false;
        }
        change(player.getName(), -amount, "Снятие -" + amount);
        return true;
    }

    /** The target may be offline, but must already have an account. */
    public boolean transfer(Player from, String targetName, double amount) {
        // hasAccount, not balanceOf, so a mistyped target never gets an account opened for it.
        if (balanceOf(from.getName()) < amount || !data.hasAccount(targetName)) {
            return false;
        }
        // Sending to oneself debits and then credits the same account, so the balance stays and
        // two history lines are added.
        change(from.getName(), -amount, "Перевод " + targetName + " -" + amount);
        change(targetName, amount, "Перевод от " + from.getName() + " +" + amount);
        return true;
    }

    private void change(String name, double delta, String description) {
        // Rounded to cents, so sums of doubles don't drift away from what players typed.
        data.setBalance(name, Math.round((balanceOf(name) + delta) * 100) / 100.0);
        data.addHistory(name, LocalDateTime.now().format(DATE) + " " + description);
    }

    /** Page from 0; an empty list past the last page, never null, which is how BankGUI counts pages. */
    public List<String> getTransactions(Player player, int page) {
        // Ten entries per page unless config.yml sets transactions-per-page.
        int perPage = plugin.getConfig().getInt("transactions-per-page", 10);
        List<String> history = data.getHistory(player.getName());
        // With 10 per page, page 1 starts at entry 10.
        int from = page * perPage;
        return from < history.size() ? history.subList(from, Math.min(from + perPage, history.size())) : new ArrayList<>();
    }
}
