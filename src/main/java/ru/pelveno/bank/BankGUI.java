/*
 * Builds the bank's chest menus from the plugin config and handles clicks in them. loadConfig
 * reads sizes, titles and the gui-items section, and maps each main-menu item's slot to its key.
 * openMainMenu and openHistoryMenu draw items through setGuiItem and createCustomItem, and tag
 * each inventory with a marker holder. handleClick uses that holder to tell the two menus apart,
 * cancels the click, then runs a configured command, hands the player to the chat listener for
 * typed input, or changes history page. Drawing and click handling share the slot map and the
 * cached section, so both follow the last loaded config.
 */
package ru.pelveno.bank;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BankGUI implements InventoryHolder, Listener {

    /**
     * Supplies the config and the chat listener, which click handling uses to start or clear typed
     * input.
     */
    private final BankPluginSystem plugin;
    private final BankAPI api;

    private int guiSize;
    private int transactionsPerPage;
    private String mainTitle;
    private String historyTitle;
    private ConfigurationSection guiItems;

    /**
     * Rebuilt on every load. It holds only non-navigation keys whose slot fits the main menu, so a
     * miss means an empty slot or a click outside the menu.
     */
    private Map<Integer, String> mainSlotToKey = new HashMap<>();

    /**
     * Marker holder: handleClick recognises the main menu by this type alone, so it holds no
     * inventory and returns null.
     */
    public static class MainBankHolder implements InventoryHolder {
        @Override
        public Inventory getInventory() {
            return null;
        }
    }

    /**
     * Marks a history menu and carries its zero-based page, which page-navigation clicks start
     * from.
     */
    public static class HistoryBankHolder implements InventoryHolder {
        private final int page;

        public HistoryBankHolder(int page) {
            this.page = page;
        }

        @Override
        public Inventory getInventory() {
            return null;
        }

        public int getPage() {
            return page;
        }
    }

    /**
     * api must be assigned before loadConfig runs, because loadConfig asks it for the bank name.
     */
    public BankGUI(BankPluginSystem plugin, BankAPI api) {
        this.plugin = plugin;
        this.api = api;
        loadConfig();
    }

    /**
     * Needed after config edits: titles, sizes and the slot map are cached and do not follow the
     * file by themselves.
     */
    public void reloadConfig() {
        loadConfig();
    }

    private void loadConfig() {
        FileConfiguration config = plugin.getConfig();

        guiSize = config.getInt("gui-size", 27);
        transactionsPerPage = config.getInt("transactions-per-page", 10);

        // %bank% is filled in once here, so a new bank name shows up only after a reload; %page%
        // stays in historyTitle and is filled in each time a page opens.
        mainTitle = config.getString("gui-titles.main", "Главное меню банка").replace("%bank%", api.getBankName());
        historyTitle = config.getString("gui-titles.history", "История транзакций (страница %page%)");

        guiItems = config.getConfigurationSection("gui-items");

        // Сопоставление слотов главного меню с ключами предметов
        mainSlotToKey.clear();
        if (guiItems != null) {
            for (String key : guiItems.getKeys(false)) {
                if (!isHistoryNav(key)) {
                    ConfigurationSection itemSec = guiItems.getConfigurationSection(key);
                    if (itemSec != null) {
                        // The default of -1 leaves out items without a slot. If two keys share a
                        // slot, the key iterated later overwrites the earlier one in the map.
                        int slot = itemSec.getInt("slot", -1);
                        if (slot >= 0 && slot < guiSize) {
                            mainSlotToKey.put(slot, key);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only these two keys belong to the history menu; every other gui-items key is treated as a
     * main-menu item.
     */
    private boolean isHistoryNav(String key) {
        return "history-prev".equals(key) || "history-next".equals(key);
    }

    @Override
    public Inventory getInventory() {
        return null;
    }

    /**
     * A fresh MainBankHolder per open is enough, since only its type is checked. Items whose slot
     * is outside guiSize are skipped inside setGuiItem.
     */
    public void openMainMenu(Player player) {
        Inventory inv = Bukkit.createInventory(new MainBankHolder(), guiSize, mainTitle);

        if (guiItems != null) {
            for (String key : guiItems.getKeys(false)) {
                if (!isHistoryNav(key)) {
                    setGuiItem(inv, player, key);
                }
            }
        }

        player.openInventory(inv);
    }

    public void openHistoryMenu(Player player, int page) {
        List<String> transactions = api.getTransactions(player, page);
        // Pages are stored zero-based but shown one-based: page index 2 appears as "3".
        String title = historyTitle.replace("%page%", String.valueOf(page + 1));
        Inventory inv = Bukkit.createInventory(new HistoryBankHolder(page), 54, title);

        int idx = 0;
        for (String trans : transactions) {
            ItemStack item = new ItemStack(Material.PAPER);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(ChatColor.translateAlternateColorCodes('§', "§7" + trans));
                item.setItemMeta(meta);
            }
            // Only the first 45 entries are placed, filling the top five rows of the 54-slot
            // inventory; any further entries are dropped.
            if (idx < 45) {
                inv.setItem(idx, item);
            }
            idx++;
        }

        // The previous button appears only from the second page on. The next button is always
        // placed, even on the last page.
        if (page > 0 && guiItems != null) {
            setGuiItem(inv, player, "history-prev");
        }

        if (guiItems != null) {
            setGuiItem(inv, player, "history-next");
        }

        player.openInventory(inv);
    }

    /**
     * The balance is read on every call, so each item's lore shows the value at the moment the
     * menu opens.
     */
    private void setGuiItem(Inventory inv, Player player, String itemKey) {
        ConfigurationSection itemSection = guiItems != null ? guiItems.getConfigurationSection(itemKey) : null;
        if (itemSection == null) return;

        int slot = itemSection.getInt("slot", -1);
        if (slot < 0 || slot >= inv.getSize()) return;

        double balance = api.getBalance(player);
        List<String> loreList = itemSection.getStringList("lore");
        // An empty lore list is passed on as an empty list rather than null, so createCustomItem
        // does not reread lore from the section.
        if (loreList != null && !loreList.isEmpty()) {
            loreList = replacePlaceholders(loreList, balance, api);
        }

        ItemStack item = createCustomItem(itemSection, loreList);
        inv.setItem(slot, item);
    }

    private ItemStack createCustomItem(ConfigurationSection section, List<String> customLore) {
        String matStr = section.getString("material", "STONE");
        // The literal material "%currency%" takes the bank's currency name as its material.
        if ("%currency%".equals(matStr)) {
            matStr = api.getCurrency();
        }
        Material mat;
        try {
            // valueOf needs the exact enum constant name. Anything else, including wrong case,
            // falls back to STONE.
            mat = Material.valueOf(matStr);
        } catch (IllegalArgumentException e) {
            mat = Material.STONE;
        }
        String name = section.getString("name", "&fItem");
        List<String> lore = customLore != null ? customLore : section.getStringList("lore");
        int modelData = section.getInt("custom-model-data", 0);

        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
            if (lore != null && !lore.isEmpty()) {
                meta.setLore(lore.stream().map(s -> ChatColor.translateAlternateColorCodes('&', s)).collect(Collectors.toList()));
            }
            // Zero or a negative value leaves the item without custom model data.
            if (modelData > 0) {
                meta.setCustomModelData(modelData);
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Two-decimal formatting turns a balance of 1234.5 into "1234.50"; the decimal separator
     * follows the default locale.
     */
    private List<String> replacePlaceholders(List<String> lore, double balance, BankAPI api) {
        String currency = api.getCurrency();
        String bank = api.getBankName();
        double maxDeposit = plugin.getConfig().getDouble("max-deposit-amount", 10000.0);
        return lore.stream()
                .map(s -> s.replace("%balance%", String.format("%.2f", balance))
                        .replace("%max-deposit%", String.format("%.2f", maxDeposit))
                        .replace("%currency%", currency)
                        .replace("%bank%", bank))
                .collect(Collectors.toList());
    }

    /**
     * Does the same as replacePlaceholders but also fills %player%, and reads the balance itself
     * because commands run at click time.
     */
    private String replaceCmdPlaceholders(String cmd, Player player) {
        double balance = api.getBalance(player);
        String currency = api.getCurrency();
        String bank = api.getBankName();
        double maxDeposit = plugin.getConfig().getDouble("max-deposit-amount", 10000.0);
        return cmd.replace("%player%", player.getName())
                .replace("%balance%", String.format("%.2f", balance))
                .replace("%max-deposit%", String.format("%.2f", maxDeposit))
                .replace("%currency%", currency)
                .replace("%bank%", bank);
    }

    @EventHandler
    public void handleClick(InventoryClickEvent event) {
        InventoryHolder holder = event.getInventory().getHolder();
        if (!(holder instanceof MainBankHolder) && !(holder instanceof HistoryBankHolder)) return;
        // Cancelled before any other check, so no item can be taken from either menu, even by a
        // non-player.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();

        int slot = event.getRawSlot();
        // A negative raw slot means a click outside the window; it is ignored and the menu stays
        // open.
        if (slot < 0) return;

        ChatListener chatListener = plugin.getChatListener();
        String prefix = plugin.getConfig().getString("message-prefix", "§6[Банк] §f");

        if (holder instanceof MainBankHolder) {
            String key = mainSlotToKey.get(slot);
            if (key != null) {
                handleMainItemClick(player, key, event.getClick(), chatListener, prefix);
            } else {
                // A click on an empty slot, or in the player's own inventory (raw slots start at
                // the top inventory's size), finds no key and closes the menu.
                player.closeInventory();
                chatListener.clearInputState(player);
            }
        } else if (holder instanceof HistoryBankHolder) {
            HistoryBankHolder histHolder = (HistoryBankHolder) holder;
            String key = getHistoryNavKey(slot);
            if (key != null) {
                int currentPage = histHolder.getPage();
                int totalTrans = getTotalTransactions(player);
                // The page count is rounded up. For example, 23 transactions at 10 per page give
                // ceil(2.3) = 3 pages, so the last page index is 2.
                int totalPages = (int) Math.ceil((double) totalTrans / transactionsPerPage);
                handleHistoryNavClick(player, key, event.getClick(), currentPage, totalPages - 1, chatListener);
            } else {
                player.closeInventory();
                chatListener.clearInputState(player);
            }
        }
    }

    /**
     * History navigation slots are looked up in the config on each click rather than cached, so
     * they always match the current section.
     */
    private String getHistoryNavKey(int slot) {
        if (guiItems == null) return null;
        for (String key : guiItems.getKeys(false)) {
            if (isHistoryNav(key)) {
                int s = guiItems.getConfigurationSection(key).getInt("slot", -1);
                if (s == slot) return key;
            }
        }
        return null;
    }

    /**
     * Counts every transaction by fetching pages from 0 until the API returns an empty one; each
     * history click runs this scan again.
     */
    private int getTotalTransactions(Player player) {
        int total = 0;
        int p = 0;
        while (true) {
            List<String> batch = api.getTransactions(player, p);
            if (batch.isEmpty()) break;
            total += batch.size();
            p++;
        }
        return total;
    }

    private void handleMainItemClick(Player player, String key, ClickType clickType, ChatListener chatListener, String prefix) {
        ConfigurationSection itemSec = guiItems.getConfigurationSection(key);
        if (itemSec == null) {
            player.closeInventory();
            chatListener.clearInputState(player);
            return;
        }
        // Only a plain left click uses left-click-command. Right, shift and middle clicks all use
        // right-click-command.
        String cmdKey = (clickType == ClickType.LEFT) ? "left-click-command" : "right-click-command";
        String cmd = itemSec.getString(cmdKey, "");
        // A configured command takes precedence over the built-in action for that key.
        if (!cmd.isEmpty()) {
            String executor = itemSec.getString("command-executor", "player");
            String finalCmd = replaceCmdPlaceholders(cmd, player);
            if ("console".equalsIgnoreCase(executor)) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCmd);
            } else {
                player.performCommand(finalCmd);
            }
            player.closeInventory();
            chatListener.clearInputState(player);
        } else {
            // deposit, withdraw and transfer close the menu and wait for the player's next chat
            // message in the chosen input state. Every other unknown key just closes the menu.
            switch (key) {
                case "deposit":
                    chatListener.setInputState(player, InputState.WAITING_DEPOSIT_AMOUNT);
                    player.closeInventory();
                    player.sendMessage(prefix + "§aВведите сумму для пополнения:");
                    break;
                case "withdraw":
                    chatListener.setInputState(player, InputState.WAITING_WITHDRAW_AMOUNT);
                    player.closeInventory();
                    player.sendMessage(prefix + "§aВведите сумму для снятия:");
                    break;
                case "transfer":
                    chatListener.setInputState(player, InputState.WAITING_TRANSFER_PLAYER);
                    player.closeInventory();
                    player.sendMessage(prefix + "§aВведите ник игрока для перевода:");
                    break;
                case "history":
                    // Opening the history inventory replaces the main menu, and the input state is
                    // left as it is.
                    openHistoryMenu(player, 0);
                    break;
                case "close":
                    player.closeInventory();
                    chatListener.clearInputState(player);
                    break;
                default:
                    player.closeInventory();
                    chatListener.clearInputState(player);
                    break;
            }
        }
    }

    /**
     * maxPage is the last valid zero-based page index; the caller passes the page count minus one.
     */
    private void handleHistoryNavClick(Player player, String key, ClickType clickType, int currentPage, int maxPage, ChatListener chatListener) {
        ConfigurationSection itemSec = guiItems.getConfigurationSection(key);
        if (itemSec == null) return;
        String cmdKey = (clickType == ClickType.LEFT) ? "left-click-command" : "right-click-command";
        String cmd = itemSec.getString(cmdKey, "");
        if (!cmd.isEmpty()) {
            String executor = itemSec.getString("command-executor", "player");
            String finalCmd = replaceCmdPlaceholders(cmd, player);
            if ("console".equalsIgnoreCase(executor)) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCmd);
            } else {
                player.performCommand(finalCmd);
            }
            player.closeInventory();
            chatListener.clearInputState(player);
        } else {
            // A prev or next click past either end does nothing and keeps the current page open.
            if ("history-prev".equals(key) && currentPage > 0) {
                openHistoryMenu(player, currentPage - 1);
            } else if ("history-next".equals(key) && currentPage < maxPage) {
                openHistoryMenu(player, currentPage + 1);
            }
        }
    }
}
