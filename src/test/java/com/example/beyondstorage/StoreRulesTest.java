/*
 * Checks the server's rules for a quick-store request under the default config: the target
 * network, the cooldown, stale screens, a network's room and smart-store matching. Most cases play
 * their lines on a new host, so each starts with an empty chest and newly built networks. Settings
 * changed here are put back in finally blocks, since the loaded config outlives each test.
 */
package com.example.beyondstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.beyondstorage.network.StoreRequestPayload;
import com.example.host.ExampleHost;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Default config: F stores smart, Ctrl+F stores all, with the 250 ms cooldown. */
class StoreRulesTest {
    @BeforeAll
    static void start(@TempDir Path gameDir) throws Exception {
        ExampleHost.start(gameDir);
    }

    /** Plays the lines in a new world and returns what the last one printed. */
    private static List<String> play(String... lines) {
        ExampleHost host = new ExampleHost();
        List<String> output = List.of();
        for (String line : lines) {
            output = host.run(line);
        }
        return output;
    }

    @Test
    void targetMustExistAndBeThePlayers() {
        try {
            // Ctrl+F stores all here; network 5 was never created, and network 1 exists but
            // belongs to another player.
            assertEquals(List.of("[action bar] Network 5 does not exist."),
                play("/bs_addon target set 5", "chest minecraft:diamond 1", "open", "press ctrl+F"));
            assertEquals(List.of("[action bar] You are not a member of network 1."),
                play("/bs_addon target set 1", "chest minecraft:diamond 1", "open", "press ctrl+F"));
            assertEquals(List.of("[action bar] Stored 1 items (1 stack(s)) into Network #0."),
                play("/bs_addon target set 0", "chest minecraft:diamond 1", "open", "press ctrl+F"));
        } finally {
            // Restores the target so later tests follow the primary network again.
            play("/bs_addon target clear");
        }
    }

    @Test
    void quickRepeatIsRefusedByTheCooldown() {
        // The second press comes within the 250 ms cooldown of the first.
        assertEquals(List.of("[action bar] Quick-store is cooling down."),
            play("chest minecraft:diamond 1", "open", "press ctrl+F", "press ctrl+F"));
    }

    @Test
    void requestFromAClosedScreenIsRefused() {
        ExampleHost host = new ExampleHost();
        host.run("chest minecraft:diamond 1");
        host.run("open");
        // The id of the menu just opened, read while it is still open.
        int containerId = Minecraft.getInstance().player.containerMenu.containerId;
        host.run("close");
        // The id no longer matches the player's menu, so the server is handed no menu and refuses;
        // the reply shows in the next run's output.
        PacketDistributor.sendToServer(new StoreRequestPayload(1, -1, containerId));
        assertEquals(List.of("Chest: [1 minecraft:diamond]", "Inventory: []", "Network 0: []", "Network 1: []",
            "[action bar] That screen is no longer open."), host.run("show"));
    }

    @Test
    void networkWithTooLittleRoomTakesWhatFits() {
        // 995 stone leave room for 5 of the 10 diamonds, so 5 stay in the chest; with 1000 stone
        // nothing fits.
        assertEquals(List.of("Chest: [5 minecraft:diamond]", "Inventory: []", "Network 0: [995 minecraft:stone, 5 minecraft:diamond]",
            "Network 1: []"), play("net 0 minecraft:stone 995", "chest minecraft:diamond 10", "open", "press ctrl+F", "show"));
        assertEquals(List.of("[action bar] Network #0 is full."),
            play("net 0 minecraft:stone 1000", "chest minecraft:diamond 10", "open", "press ctrl+F"));
    }

    @Test
    void smartStoreMatchesSameItemOrExact() {
        String stored = "[action bar] Smart-stored 5 items (1 stack(s)) into Network #0.";
        String moved = "[action bar] Moved 5 items the network does not hold into your inventory.";
        // Default same matching: a diamond named Shiny counts as the diamond the network holds,
        // but a named shulker box is not matched and moves to the inventory.
        assertEquals(List.of(stored), play("net 0 minecraft:diamond 1", "chest minecraft:diamond 5 Shiny", "open", "press F"));
        assertEquals(List.of(moved), play("net 0 minecraft:shulker_box 1", "chest minecraft:shulker_box 5 Red", "open", "press F"));
        // With an empty chest there is nothing to match.
        assertEquals(List.of("[action bar] Nothing here matches items already in the network."),
            play("net 0 minecraft:diamond 1", "open", "press F"));
        try {
            play("/bs_addon match exact");
            // Exact matching: the named diamond is no longer matched, while a plain one still is.
            assertEquals(List.of(moved), play("net 0 minecraft:diamond 1", "chest minecraft:diamond 5 Shiny", "open", "press F"));
            assertEquals(List.of(stored), play("net 0 minecraft:diamond 1", "chest minecraft:diamond 5", "open", "press F"));
        } finally {
            play("/bs_addon match same");
        }
    }
}
