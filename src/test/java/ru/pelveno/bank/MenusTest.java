/*
 * Drives the menus by clicking slot numbers and typing chat lines. It checks which menus open and
 * close, what items they show, and which commands the clicks and prompts run. config rewrites
 * config.yml before run, so the plug-in starts with the changed file.
 */
package ru.pelveno.bank;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class MenusTest extends ConsoleTest {

    /** The bundled config.yml with a text replaced, put where the server reads it. */
    private void config(String text, String replacement) throws Exception {
        File file = new File(serverFolder, "plugins/Bank/config.yml");
        file.getParentFile().mkdirs();
        // Starts from the config.yml on the test classpath. A text that isn't found leaves the
        // file as bundled.
        String bundled = new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), UTF_8);
        Files.writeString(file.toPath(), bundled.replace(text, replacement), UTF_8);
    }

    @Test
    void mainMenuShowsTheConfiguredItemsWithPlaceholdersFilled() throws Exception {
        String out = run("Steve> /bank\n");
        // Slot 11 is the deposit item, with its lore placeholders filled with two-decimal amounts
        // and the bank name.
        assertPrinted(out, "[Steve] menu opened: Главное меню банка Банк",
                "[Steve]   11: DIAMOND x1 \"Пополнить\" [Баланс: 0.00 DIAMOND, Не больше 10000.00 за раз, Банк: Банк]",
                "[Steve]   26: BARRIER x1 \"Закрыть\"");
    }

    @Test
    void depositAndWithdrawTakeTheAmountFromChatOnce() throws Exception {
        String out = run("""
                give Steve diamond 5
                Steve> /bank
                click Steve 11
                Steve> 5
                Steve> /bank
                click Steve 13
                Steve> abc
                Steve> 2
                Steve> /bank
                click Steve 13
                Steve> 1
                Steve> /balance
                """);
        // The answer "abc" fails, but it still ends the prompt, because ChatListener clears the
        // state before running the command. So "2" goes to chat, and the balance ends at 5 − 1 =
        // 4.0.
        assertPrinted(out, "Введите сумму для пополнения:", "Пополнено: +5.0", "Введите сумму для снятия:", "Неверная сумма.", "<Steve> 2",
                "Снято: -1.0", "Ваш баланс: 4.0");
        assertFalse(out.contains("<Steve> 5") || out.contains("<Steve> abc"));
    }

    @Test
    void transferAsksForTheNameThenTheAmount() throws Exception {
        String out = run("""
                give Steve diamond 5
                Steve> /deposit 5
                Alex> /balance
                Steve> /bank
                click Steve 15
                Steve> Alex
                Steve> 1.5
                """);
        assertPrinted(out, "Введите ник игрока для перевода:", "[Steve] [Банк] Введите сумму для перевода:", "[Alex] [Банк] Получено от Steve: 1.5");
        // Neither the name nor the amount is broadcast, because the listener cancels both chat
        // lines.
        assertFalse(out.contains("<Steve>"));
    }

    @Test
    void historyOpensAndCloseOrAnEmptySlotClosesAndClearsThePrompt() throws Exception {
        String out = run("""
                Steve> /balance
                Steve> /bank
                click Steve 22
                click Steve 0
                Steve> /bank
                click Steve 26
                Steve> /bank
                click Steve 11
                Steve> /bank
                click Steve 10
                Steve> 5
                """);
        assertPrinted(out, "menu opened: История транзакций (страница 1)", "<Steve> 5");
        // The assertion means four "menu closed" lines. Clicking empty slot 10 drops the deposit
        // prompt set by slot 11, so "5" is ordinary chat.
        assertEquals(3, count(out, "menu closed") - 1);
    }

    @Test
    void historyPagesForwardAndBack() throws Exception {
        config("transactions-per-page: 10", "transactions-per-page: 2");
        String out = run("""
                give Steve diamond 15
                Steve> /deposit 1
                Steve> /deposit 2
                Steve> /deposit 3
                Steve> /deposit 4
                Steve> /deposit 5
                Steve> /bank
                click Steve 22
                click Steve 45
                click Steve 53
                click Steve 53
                click Steve 53
                click Steve 45
                """);
        // Everything up to the opening bracket is cut, so history titles become "страница N",
        // while the main menu's title, which has no bracket, stays whole.
        List<String> opened = out.lines().filter(line -> line.contains("menu opened")).map(line -> line.replaceAll(".*\\(|\\)", "")).toList();
        // Five deposits at two per page make three pages. Slot 45 does nothing on page 1, 53 moves
        // to pages 2 and 3 and does nothing on the last page, and 45 goes back to page 2.
        assertEquals(List.of("[Steve] menu opened: Главное меню банка Банк", "страница 1", "страница 2", "страница 3", "страница 2"), opened);
        // Slot 0 of page 1 holds the newest entry, the deposit of 5.
        assertTrue(out.matches("(?s).*страница 1\\)\n\\[Steve]   0: PAPER x1 \"[^\"]*Пополнение \\+5\\.0\".*"));
        // Every history page but the first shows history-prev.
        assertEquals(3, count(out, "  45: ARROW"));
    }

    @Test
    void itemCommandsRunWithPlaceholdersAsThePlayerOrTheConsole() throws Exception {
        config("gui-items:\n", """
                gui-items:
                  pay:
                    slot: 0
                    left-click-command: "transfer Alex %balance%"
                  help:
                    slot: 1
                    right-click-command: "bhelp"
                    command-executor: console
                """);
        String out = run("""
                give Steve diamond 4
                Steve> /deposit 4
                Alex> /balance
                Steve> /bank
                click Steve 0
                Steve> /bank
                click Steve 1 right
                """);
        // Slot 0's %balance% becomes Steve's 4.0, so he sends all of it to Alex. Slot 1's right
        // click runs bhelp as the console, which refuses it.
        assertPrinted(out, "[Steve] [Банк] Перевод успешен: 4.0 Alex", "[console] Только для игроков.");
    }
}
