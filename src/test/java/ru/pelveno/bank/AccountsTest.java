/*
 * Checks the bank's commands end to end. A script line either acts as a player ("Name> text") or
 * drives the test server (give, op, quit, tab, inv, stop). The assertions search everything
 * printed, where each line is tagged with its receiver. Each run starts a new server on the test's
 * folder, so what one run saves to data.yml the next one reads.
 */
package ru.pelveno.bank;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import stub.ConsoleServer;

class AccountsTest extends ConsoleTest {

    @Test
    void balanceOpensAnAccountAtZero() throws Exception {
        String out = run("""
                Steve> /balance
                give Steve diamond 2
                Steve> /deposit 2
                Steve> /bank:balance
                """);
        // The first /balance opens the account at 0.0, and the namespaced /bank:balance reaches
        // the same command.
        assertPrinted(out, "[Steve] [Банк] Ваш баланс: 0.0 DIAMOND", "[Steve] [Банк] Ваш баланс: 2.0 DIAMOND");
    }

    @Test
    void depositTakesWholeItemsRoundedUpAndKeepsCents() throws Exception {
        String out = run("""
                give Steve diamond 10
                Steve> /deposit 0.1
                Steve> /deposit 0.2
                Steve> /balance
                Steve> /deposit 0.29
                Steve> /deposit 3.5
                Steve> /deposit 5
                inv Steve
                """);
        // From 10 diamonds: 0.1 and 0.2 take one each and the balance reads 0.3, not a drifted
        // double. Then 0.29 takes one (7 left) and 3.5 rounds up to four (3 left), so 5 fails and
        // three diamonds stay.
        assertPrinted(out, "Пополнено: +0.29", "Ошибка пополнения. Проверьте инвентарь.", "[Steve]   0: DIAMOND x3",
                "Ваш баланс: 0.3 DIAMOND");
    }

    @Test
    void withdrawGivesWholeItemsAndTakesThemBackWhenTheyDontFit() throws Exception {
        String out = run("""
                give Steve diamond 100
                Steve> /deposit 100
                Steve> /withdraw 2.5
                Steve> /withdraw 98
                give Steve stone 2240
                Steve> /withdraw 70
                Steve> /balance
                inv Steve
                """);
        // After all 100 are deposited, withdrawing 2.5 gives two diamonds and leaves 97.5, so 98
        // is refused. 2240 stone is 35 stacks of 64, filling the 36 slots beside the diamonds, so
        // the 70 diamonds don't fit and everything stays as it was.
        assertPrinted(out, "Снято: -2.5", "Недостаточно средств. Доступно: 97.5", "Ошибка снятия. Проверьте инвентарь.",
                "Ваш баланс: 97.5", "[Steve]   0: DIAMOND x2\n");
    }

    @Test
    void transferCreditsOnlineAndOfflineAccountsOnly() throws Exception {
        String out = run("""
                give Steve diamond 10
                Steve> /deposit 10
                Alex> /balance
                Steve> /transfer Alex 2.5
                quit Alex
                Steve> /transfer Alex 1.13
                Steve> /transfer Nobody 1
                Steve> /transfer Alex 100
                Alex> /balance
                Steve> /balance
                """);
        // After Alex quits, 1.13 still reaches his account but sends him no message. Nobody and
        // 100 give the two refusals. Balances end at 2.5 + 1.13 = 3.63 and 10 − 3.63 = 6.37.
        assertPrinted(out, "[Alex] [Банк] Получено от Steve: 2.5", "[Steve] [Банк] Перевод успешен: 1.13 Alex",
                "[Alex] [Банк] Ваш баланс: 3.63", "[Steve] [Банк] Ваш баланс: 6.37");
        assertEquals(0, count(out, "Получено от Steve: 1.13"));
        assertEquals(2, count(out, "Недостаточно средств или ошибка перевода."));
    }

    @Test
    void setCurrencyStoresMaterialNamesForOpsOnly() throws Exception {
        String out = run("""
                Alex> /setcurrency emerald
                op Steve
                Steve> /setcurrency iron
                Steve> /setcurrency diamond_ore
                Steve> /setcurrency emerald
                Steve> /setcurrency diamond
                Steve> /setcurrency gold
                give Steve gold_ingot 3
                Steve> /deposit 3
                Steve> /balance
                """);
        // Iron matches no material and gets suggestions instead. Names are stored upper-case, and
        // gold becomes GOLD_INGOT, which the deposit then takes.
        assertPrinted(out, "[Alex] [Банк] Нет прав.", "Варианты: diamond", ": DIAMOND_ORE", ": EMERALD", ": DIAMOND\n", "3.0 GOLD_INGOT");
    }

    @Test
    void setBankNameJoinsWordsForOpsOnly() throws Exception {
        String out = run("""
                Alex> /setbankname X
                op Steve
                Steve> /setbankname Мой   Банк
                Steve> /bank
                """);
        assertPrinted(out, "[Alex] [Банк] Нет прав.", "Название банка изменено: Мой Банк", "Банк: Мой Банк]");
    }

    @Test
    void reloadRereadsTheConfigForOpsOnly() throws Exception {
        ConsoleServer server = start();
        // Lines are handled one at a time on one server, so config.yml can be edited between them.
        // The file is there because onEnable saves the default config.
        server.handle("Alex> /bank reload");
        server.handle("op Steve");
        Path config = new File(serverFolder, "plugins/Bank/config.yml").toPath();
        Files.writeString(config, Files.readString(config, UTF_8).replace("§6[Банк]", "§6[Новый]"), UTF_8);
        server.handle("Steve> /bank reload");
        server.handle("Steve> /balance");
        assertPrinted(output.toString(UTF_8), "[Alex] [Банк] Нет прав.", "[Steve] [Банк] Плагин перезагружен. Тип хранилища: YAML",
                "[Steve] [Новый] Ваш баланс");
    }

    @Test
    void tabCompletesAndTheConsoleIsRefused() throws Exception {
        String out = run("""
                Alex> hi
                tab Steve /bank\s
                tab Steve /setcurrency\s
                tab Steve /transfer\s
                op Steve
                tab Steve /bank\s
                tab Steve /setcurrency\s
                balance
                """);
        // The two empty completions are /bank and /setcurrency before Steve is op. /transfer
        // offers both players, since Alex's chat line has made him known.
        assertEquals(2, count(out, "[Steve] tab: []"));
        assertPrinted(out, "[Steve] tab: [Alex, Steve]", "[Steve] tab: [reload]", "[Steve] tab: [diamond, emerald, gold, diamond_ore]",
                "[console] Только для игроков.");
    }

    @Test
    void amountErrorsAreRefused() throws Exception {
        String out = run("""
                Steve> /deposit
                Steve> /withdraw abc
                Steve> /deposit 0
                Steve> /withdraw NaN
                Steve> /deposit 10001
                Steve> /transfer Alex 0.001
                """);
        assertPrinted(out, "Использование: /deposit <сумма>", "Неверная сумма.", "Сумма должна быть >= 0.01 и <= 10000.0");
        // Deposit 0, withdraw NaN and deposit 10001 give these three. The transfer of 0.001 meets
        // the stricter 0.01 bound.
        assertEquals(3, count(out, "Сумма должна быть >0 и <= 10000.0"));
    }

    @Test
    void accountsCurrencyAndNameSurviveARestart() throws Exception {
        run("""
                op Steve
                give Steve diamond 5
                Steve> /deposit 5
                Steve> /setcurrency emerald
                Steve> /setbankname Новый
                stop
                """);
        String out = run("""
                Steve> /balance
                Steve> /bank
                click Steve 22
                """);
        // A new server on the same folder brings back the 5.0 balance, the EMERALD currency, the
        // new name and the history line, all from data.yml.
        assertPrinted(out, "Ваш баланс: 5.0 EMERALD", "menu opened: Главное меню банка Новый", "Пополнение +5.0\"");
    }
}
