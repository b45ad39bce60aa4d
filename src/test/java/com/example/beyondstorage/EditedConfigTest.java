/*
 * Starts the mod on a config file edited by hand, then checks how each odd value is read and how
 * the file is rewritten when a command next saves it.
 */
package com.example.beyondstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.beyondstorage.network.StoreRequestPayload;
import com.example.host.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditedConfigTest {
    private static Path configFile;
    private final ExampleHost host = new ExampleHost();

    @BeforeAll
    static void start(@TempDir Path gameDir) throws Exception {
        configFile = Files.createDirectories(gameDir.resolve("config")).resolve("beyondstorage.properties");
        // Out of range, unreadable, unknown and upper-case values, plus the legacy key for blocked
        // containers.
        Files.writeString(configFile, String.join("\n",
            "requestCooldownMs=9000",
            "targetNetworkId=abc",
            "normalStoreMode=weird",
            "ctrlStoreMode=SMART_ONLY",
            "existingItemMatchMode=EXACT",
            "blockedContainerClassPrefixes=net.minecraft.world.inventory.ChestMenu"));
        ExampleHost.start(gameDir);
    }

    @Test
    void handEditedValuesAreReadClampedOrFallBack() throws Exception {
        // Read as: weird falls back to smart, SMART_ONLY reads as smart, EXACT as exact.
        assertEquals(List.of("Button: on, hotkey: on, F: smart, Ctrl+F: smart, match: exact"), host.run("/bs_addon status"));
        assertEquals(List.of("Quick-store follows your primary network."), host.run("/bs_addon target status"));

        // Turning the hotkey on changes nothing here but makes the config save, so the file shows
        // the cleaned values.
        host.run("/bs_addon hotkey on");
        List<String> saved = Files.readAllLines(configFile);
        // 9000 is saved as 5000, abc as -1, weird as smart, and the legacy list under
        // disableQuickStoreInContainers.
        assertTrue(saved.containsAll(List.of("requestCooldownMs=5000", "targetNetworkId=-1", "normalStoreMode=smart",
            "disableQuickStoreInContainers=net.minecraft.world.inventory.ChestMenu")), saved.toString());
    }

    @Test
    void legacyBlockListBlocksButtonHotkeyAndRequests() {
        host.run("chest minecraft:diamond 10");
        assertEquals(List.of("Opened the chest; quick-store button: none"), host.run("open"));
        // ChestMenu matches the blocked prefix, so there is no button, and F neither stores nor
        // answers.
        assertEquals(List.of(), host.run("press F"));

        // A request sent straight to the server is refused too; its action-bar reply appears in
        // the next run's output, and the 10 diamonds stay in the chest.
        PacketDistributor.sendToServer(new StoreRequestPayload(0, -1, Minecraft.getInstance().player.containerMenu.containerId));
        assertEquals(List.of("Chest: [10 minecraft:diamond]", "Inventory: []", "Network 0: []", "Network 1: []",
            "[action bar] Quick-store is disabled for this container."), host.run("show"));
    }
}
