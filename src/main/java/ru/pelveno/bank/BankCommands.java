/*
 * Turns player chat commands into bank operations and admin settings, and offers completions for
 * them. Console senders are refused. Each amount command then parses its argument, checks it
 * against limits read from config, truncates it to cents and hands it to the API. Admin commands
 * check the bank.admin permission before they write currency or bank name through the data
 * manager. Every reply starts with a prefix that is read from config on each call.
 */
package ru.pelveno.bank;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles every bank command through one executor and offers tab completions, both keyed by the
 * command's registered name rather than the label the sender typed.
 */
public class BankCommands implements CommandExecutor, TabCompleter {

    /**
     * The class keeps no state beyond these three references. Limits and the prefix come from
     * plugin.getConfig() on every call, so a reload applies to the next command.
     */
    private final BankGUI gui;
    private final BankAPI api;
    private final BankPluginSystem plugin;

    public BankCommands(BankGUI gui, BankAPI api, BankPluginSystem plugin) {
        this.gui = gui;
        this.api = api;
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Returning true after the refusal stops Bukkit from also printing the command's usage
        // text.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cТолько для игроков.");
            return true;
        }

        Player player = (Player) sender;
        // If the config has no message-prefix key, this default is used.
        String prefix = plugin.getConfig().getString("message-prefix", "§6[Банк] §f");

        // The switch keys on the command's registered name, not the typed label, so an alias or
        // the "bank:" form reaches the same branch.
        switch (cmd.getName().toLowerCase()) {
            case "bank":
                // Only a first argument of reload, in any case, is special. Any other arguments
                // fall through and open the menu, and the permission check comes before the reload
                // runs.
                if (args.length > 0 && "reload".equals(args[0].toLowerCase())) {
                    if (!player.hasPermission("bank.admin")) {
                        player.sendMessage(prefix + "§cНет прав.");
                        return true;
                    }
                    plugin.reload();
                    // The storage type is read after the reload, so the message shows the value
                    // the API reports at that moment.
                    player.sendMessage(prefix + "§aПлагин перезагружен. Тип хранилища: " + api.getStorageType());
                    return true;
                }
                // Открываем главное меню GUI
                gui.openMainMenu(player);
                break;
            case "balance":
                double balance = api.getBalance(player);
                // The balance is joined as a raw double, so 12.5 prints as 12.5 and not 12.50.
                player.sendMessage(prefix + "§6Ваш баланс: " + balance + " " + api.getCurrency());
                break;
            case "deposit":
                if (args.length < 1) {
                    player.sendMessage(prefix + "§cИспользование: /deposit <сумма>");
                    return true;
                }
                double depositAmount;
                try {
                    // parseDouble also accepts forms such as 1e3, which gives 1000.0, and
                    // Infinity, which then fails the max check.
                    depositAmount = Double.parseDouble(args[0]);
                    double max = plugin.getConfig().getDouble("max-deposit-amount", 10000.0);
                    // The NaN test is needed because every comparison with NaN is false. Without
                    // it, NaN would pass both the <= 0 and the > max checks.
                    if (Double.isNaN(depositAmount) || depositAmount <= 0 || depositAmount > max) {
                        player.sendMessage(prefix + "§cСумма должна быть >0 и <= " + max);
                        return true;
                    }
                    // Truncates toward zero to two decimals rather than rounding, so the player
                    // never deposits more than typed. The decimal as typed is cut, not the binary
                    // double times 100: 12.349 gives 12.34, and 0.29 stays 0.29.
                    depositAmount = BigDecimal.valueOf(depositAmount).setScale(2, RoundingMode.DOWN).doubleValue(); // Округление
                } catch (NumberFormatException e) {
                    player.sendMessage(prefix + "§cНеверная сумма.");
                    return true;
                }
                if (api.deposit(player, depositAmount)) {
                    player.sendMessage(prefix + "§aПополнено: +" + depositAmount);
                } else {
                    // A false result from the API is reported as an inventory problem. The reason
                    // for the failure is not passed back to this method.
                    player.sendMessage(prefix + "§cОшибка пополнения. Проверьте инвентарь.");
                }
                break;
            case "withdraw":
                if (args.length < 1) {
                    player.sendMessage(prefix + "§cИспользование: /withdraw <сумма>");
                    return true;
                }
                double withdrawAmount;
                try {
                    withdrawAmount = Double.parseDouble(args[0]);
                    double max = plugin.getConfig().getDouble("max-withdraw-amount", 10000.0);
                    if (Double.isNaN(withdrawAmount) || withdrawAmount <= 0 || withdrawAmount > max) {
                        player.sendMessage(prefix + "§cСумма должна быть >0 и <= " + max);
                        return true;
                    }
                    // Truncates the same way as deposit, so 7.999 withdraws 7.99.
                    withdrawAmount = BigDecimal.valueOf(withdrawAmount).setScale(2, RoundingMode.DOWN).doubleValue(); // Округление
                } catch (NumberFormatException e) {
                    player.sendMessage(prefix + "§cНеверная сумма.");
                    return true;
                }
                // The balance check uses the truncated amount. With a balance of 5.0, a request
                // for 5.009 becomes 5.00 and passes.
                double current = api.getBalance(player);
                if (withdrawAmount > current) {
                    player.sendMessage(prefix + "§cНедостаточно средств. Доступно: " + current);
                    return true;
                }
                if (api.withdraw(player, withdrawAmount)) {
                    player.sendMessage(prefix + "§aСнято: -" + withdrawAmount);
                } else {
                    player.sendMessage(prefix + "§cОшибка снятия. Проверьте инвентарь.");
                }
                break;
            case "transfer":
                if (args.length < 2) {
                    player.sendMessage(prefix + "§cИспользование: /transfer <игрок> <сумма>");
                    return true;
                }
                String targetName = args[0];
                double transferAmount;
                try {
                    transferAmount = Double.parseDouble(args[1]);
                    // Unlike deposit and withdraw, both bounds here are inclusive and the lower
                    // one comes from config. With the 0.01 default, 0.01 is accepted and 0.009 is
                    // rejected.
                    double min = plugin.getConfig().getDouble("min-transfer-amount", 0.01);
                    double max = plugin.getConfig().getDouble("max-transfer-amount", 10000.0);
                    if (Double.isNaN(transferAmount) || transferAmount < min || transferAmount > max) {
                        player.sendMessage(prefix + "§cСумма должна быть >= " + min + " и <= " + max);
                        return true;
                    }
                    transferAmount = BigDecimal.valueOf(transferAmount).setScale(2, RoundingMode.DOWN).doubleValue(); // Округление
                } catch (NumberFormatException e) {
                    player.sendMessage(prefix + "§cНеверная сумма.");
                    return true;
                }
                // The target name goes to the API exactly as typed. Whether that player exists is
                // decided inside transfer.
                if (api.transfer(player, targetName, transferAmount)) {
                    player.sendMessage(prefix + "§aПеревод успешен: " + transferAmount + " " + targetName);
                    // Only a recipient who is online is told about the transfer. The sender's
                    // success message is sent either way.
                    Player target = Bukkit.getPlayer(targetName);
                    if (target != null && target.isOnline()) {
                        target.sendMessage(prefix + "§aПолучено от " + player.getName() + ": " + transferAmount);
                    }
                } else {
                    player.sendMessage(prefix + "§cНедостаточно средств или ошибка перевода.");
                }
                break;
            case "setcurrency":
                if (!player.hasPermission("bank.admin")) {
                    player.sendMessage(prefix + "§cНет прав.");
                    return true;
                }
                // Validation against the lower-cased names happens before the mapping below, so
                // its default branch is reached only by diamond.
                if (args.length < 1 || !Arrays.asList("diamond", "emerald", "gold", "diamond_ore").contains(args[0].toLowerCase())) {
                    player.sendMessage(prefix + "§cВарианты: diamond, emerald, gold, diamond_ore");
                    return true;
                }
                String currency = args[0].toLowerCase();
                String newCurrency;
                switch (currency) {
                    case "emerald":
                        newCurrency = "EMERALD";
                        break;
                    case "gold":
                        newCurrency = "GOLD_INGOT";
                        break;
                    case "diamond_ore":
                        newCurrency = "DIAMOND_ORE";
                        break;
                    default:
                        newCurrency = "DIAMOND";
                        break;
                }
                // The stored value is the upper-case material name, not the word the admin typed.
                plugin.getDataManager().setCurrency(newCurrency);
                player.sendMessage(prefix + "§aВалюта установлена: " + newCurrency);
                break;
            case "setbankname":
                if (!player.hasPermission("bank.admin")) {
                    player.sendMessage(prefix + "§cНет прав.");
                    return true;
                }
                if (args.length < 1) {
                    player.sendMessage(prefix + "§cИспользование: /setbankname <имя>");
                    return true;
                }
                // All arguments are joined with single spaces, so a name of several words such as
                // Central Bank is kept whole.
                String newName = String.join(" ", args);
                plugin.getDataManager().setBankName(newName);
                player.sendMessage(prefix + "§aНазвание банка изменено: " + newName);
                break;
            case "bhelp":
                player.sendMessage(prefix + "§eКоманды: /bank, /balance, /deposit <сумма>, /withdraw <сумма>, /transfer <игрок> <сумма>, /bhelp");
                // Players without admin permission see only the public command list.
                if (player.hasPermission("bank.admin")) {
                    player.sendMessage(prefix + "§eАдмин: /setcurrency <валюта>, /setbankname <имя>, /bank reload");
                }
                break;
        }
        // Every path returns true, so Bukkit never shows plugin.yml usage. A registered name with
        // no case here does nothing.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // An empty list, rather than null, is returned when nothing matches, which stops Bukkit's
        // default completion with player names.
        List<String> completions = new ArrayList<>();
        switch (command.getName().toLowerCase()) {
            case "bank":
                if (args.length == 1 && sender.hasPermission("bank.admin")) {
                    completions.add("reload");
                }
                break;
            case "transfer":
                if (args.length == 1) {
                    // The full list of online names is returned, including the sender, and it is
                    // not narrowed by any partial text already typed.
                    completions.addAll(Bukkit.getOnlinePlayers().stream()
                            .map(Player::getName)
                            .collect(Collectors.toList()));
                }
                break;
            case "setcurrency":
                // These choices match the ones accepted by setcurrency in onCommand and are
                // offered only to admins.
                if (args.length == 1 && sender.hasPermission("bank.admin")) {
                    completions.addAll(Arrays.asList("diamond", "emerald", "gold", "diamond_ore"));
                }
                break;
        }
        return completions;
    }
}
