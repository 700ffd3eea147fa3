package ru.pelveno.bank;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.jupiter.api.io.TempDir;

import stub.ConsoleServer;

/** Runs console lines through the stand-in server, which loads the plug-in from plugin.yml. */
abstract class ConsoleTest {

    /**
     * JUnit gives each test its own empty folder.
     */
    @TempDir
    File serverFolder;
    final ByteArrayOutputStream output = new ByteArrayOutputStream();

    ConsoleServer start() throws Exception {
        // Auto-flush puts each line in output before the next command runs.
        return new ConsoleServer(serverFolder, new PrintStream(output, true, UTF_8));
    }

    /** A new start on the same folder each call; returns all that the runs so far printed. */
    String run(String lines) throws Exception {
        start().run(new BufferedReader(new StringReader(lines)));
        return output.toString(UTF_8);
    }

    static void assertPrinted(String out, String... texts) {
        for (String text : texts) {
            assertTrue(out.contains(text), () -> "no \"" + text + "\" in:\n" + out);
        }
    }

    static long count(String out, String text) {
        // Counts lines containing the text, not occurrences.
        return out.lines().filter(line -> line.contains(text)).count();
    }
}
