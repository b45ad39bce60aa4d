/*
 * Drives the /bs_addon commands through ExampleHost and checks both their replies and the
 * properties file they save into a temporary game directory. The mod is loaded once for the class
 * with no file present, so that load writes the defaults. The defaults are read before any test
 * can change them. All tests share this loaded config, so a setting one test changes stays in
 * place for the tests run after it.
 */
package com.example.beyondstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.host.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigCommandsTest {
    private static Path configFile;
    private static List<String> writtenAtStart;
    /**
     * JUnit makes a new instance per test, so each test gets a fresh host and player.
     */
    private final ExampleHost host = new ExampleHost();

    @BeforeAll
    static void start(@TempDir Path gameDir) throws Exception {
        ExampleHost.start(gameDir);
        configFile = gameDir.resolve("config/beyondstorage.properties");
        writtenAtStart = Files.readAllLines(configFile);
    }

    private static void assertSaved(String... lines) throws Exception {
        // containsAll ignores line order and other keys; the whole file is the failure message.
        assertTrue(Files.readAllLines(configFile).containsAll(List.of(lines)), Files.readString(configFile));
    }

    @Test
    void firstStartWritesTheDefaults() {
        assertTrue(writtenAtStart.containsAll(List.of("showButton=true", "enableHotkey=true", "targetNetworkId=-1",
            "normalStoreMode=smart", "ctrlStoreMode=all", "existingItemMatchMode=same", "ignoreHotkeyWhenTyping=true",
            "requestCooldownMs=250", "disableQuickStoreInContainers=com.wintercogs.beyonddimensions.")), writtenAtStart.toString());
    }

    @Test
    void helpListsTheCommands() {
        List<String> help = host.run("/bs_addon");
        // A heading line and seven command lines.
        assertEquals(8, help.size());
        assertEquals("Beyond Storage commands:", help.get(0));
        assertEquals("/bs_addon status - show the current settings", help.get(1));
        // The bare command and help give the same text.
        assertEquals(help, host.run("/bs_addon help"));
    }

    @Test
    void settingsAreShownAndSaved() throws Exception {
        assertEquals(List.of("Quick-store button disabled."), host.run("/bs_addon button off"));
        assertEquals(List.of("Quick-store hotkey disabled."), host.run("/bs_addon hotkey off"));
        assertEquals(List.of("F now stores: all"), host.run("/bs_addon mode normal all"));
        assertEquals(List.of("Ctrl+F now stores: smart"), host.run("/bs_addon mode ctrl smart"));
        assertEquals(List.of("Smart store now matches: exact"), host.run("/bs_addon match exact"));
        assertEquals(List.of("Button: off, hotkey: off, F: all, Ctrl+F: smart, match: exact"), host.run("/bs_addon status"));
        assertEquals(List.of("F: all, Ctrl+F: smart, match: exact"), host.run("/bs_addon mode status"));
        // Each change is in the file by the time its command has replied.
        assertSaved("showButton=false", "enableHotkey=false", "normalStoreMode=all", "ctrlStoreMode=smart", "existingItemMatchMode=exact");

        host.run("/bs_addon button on");
        host.run("/bs_addon match same");
        // The same mode shows as same item in status but is saved as same.
        assertEquals(List.of("Button: on, hotkey: off, F: all, Ctrl+F: smart, match: same item"), host.run("/bs_addon status"));
        assertSaved("showButton=true", "existingItemMatchMode=same");
    }

    @Test
    void targetIsSetShownAndCleared() throws Exception {
        assertEquals(List.of("Quick-store now targets network 3."), host.run("/bs_addon target set 3"));
        assertEquals(List.of("Quick-store targets network 3."), host.run("/bs_addon target status"));
        assertSaved("targetNetworkId=3");

        // The argument's lower bound of 0 rejects -1 before the command runs, so the saved target
        // stays 3.
        assertEquals(List.of("Integer must not be less than 0, found -1"), host.run("/bs_addon target set -1"));
        assertSaved("targetNetworkId=3");

        // Clearing saves -1, the value that follows the primary network.
        assertEquals(List.of("Target cleared: quick-store follows your primary network."), host.run("/bs_addon target clear"));
        assertEquals(List.of("Quick-store follows your primary network."), host.run("/bs_addon target status"));
        assertSaved("targetNetworkId=-1");
    }

    @Test
    void debugSaysSoBeforeAnyScreen() {
        assertEquals(List.of("No screen recorded yet."), host.run("/bs_addon debug current"));
        assertEquals(List.of("No screen recorded yet."), host.run("/bs_addon debug last"));
    }
}
