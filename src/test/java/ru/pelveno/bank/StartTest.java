/*
 * Both a non-op and an op get the command list, but only the op's help adds the admin line.
 */
package ru.pelveno.bank;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StartTest extends ConsoleTest {

    @Test
    void startsFromPluginYmlAndAnswersHelpWithTheAdminLineForOpsOnly() throws Exception {
        String out = run("""
                Alex> /bhelp
                op Steve
                Steve> /bhelp
                """);
        assertEquals(2, count(out, "[Банк] Команды: /bank, /balance"));
        assertEquals(1, count(out, "[Steve] [Банк] Админ: /setcurrency"));
    }
}
