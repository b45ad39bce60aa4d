/*
 * Plays the quick-store button and hotkey on the host's chest and checks where the items end up.
 * The config turns the request cooldown off. It also lists ListedScreen both for hiding the button
 * and for disabling the hotkey, so one test can check that both lists work.
 */
package com.example.beyondstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.host.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuickStoreTest {
    private final ExampleHost host = new ExampleHost();

    /** A screen that the config lists in hideButtonInScreens and disableHotkeyInScreens. */
    static final class ListedScreen extends ContainerScreen {
        ListedScreen(ChestMenu menu, Player player) {
            super(menu, player.getInventory(), Component.literal("Listed"));
        }
    }

    @BeforeAll
    static void start(@TempDir Path gameDir) throws Exception {
        Path config = Files.createDirectories(gameDir.resolve("config")).resolve("beyondstorage.properties");
        String listed = ListedScreen.class.getName();
        // A cooldown of 0 lets one store follow another at once.
        Files.writeString(config, "requestCooldownMs=0\nhideButtonInScreens=" + listed + "\ndisableHotkeyInScreens=" + listed + "\n");
        ExampleHost.start(gameDir);
    }

    private void play(String... lines) {
        for (String line : lines) {
            host.run(line);
        }
    }

    @Test
    void hotkeyStoresTheChestIntoThePrimaryNetwork() {
        play("/bs_addon mode normal all", "chest minecraft:diamond 70", "open");
        // 70 diamonds went into the chest as 64 and 6, hence 2 stacks.
        assertEquals(List.of("[action bar] Stored 70 items (2 stack(s)) into Network #0."), host.run("press F"));
        assertEquals(List.of("Chest: []", "Inventory: []", "Network 0: [70 minecraft:diamond]", "Network 1: []"), host.run("show"));

        List<String> screen = List.of("Screen: net.minecraft.client.gui.screens.inventory.ContainerScreen",
            "Menu: net.minecraft.world.inventory.ChestMenu");
        // The first reply is a heading; the next two name the screen and menu, the same for the
        // last store and for the current screen.
        assertEquals(screen, host.run("/bs_addon debug last").subList(1, 3));
        assertEquals(screen, host.run("/bs_addon debug current").subList(1, 3));
    }

    @Test
    void ctrlHotkeyUsesTheCtrlMode() {
        // Network 0 already holds diamonds, so Ctrl+F in smart mode stores the 10 diamonds and
        // moves the 5 dirt, which it does not hold, to the inventory.
        play("/bs_addon mode ctrl smart", "net 0 minecraft:diamond 3", "chest minecraft:diamond 10", "chest minecraft:dirt 5", "open");
        assertEquals(List.of("[action bar] Smart-stored 10 items (1 stack(s)) into Network #0."), host.run("press ctrl+F"));
        assertEquals(List.of("Chest: []", "Inventory: [5 minecraft:dirt]", "Network 0: [13 minecraft:diamond]", "Network 1: []"),
            host.run("show"));
    }

    @Test
    void buttonStoresWithTheNormalOrCtrlMode() {
        play("/bs_addon mode normal all", "/bs_addon mode ctrl smart", "chest minecraft:diamond 10", "open");
        assertEquals(List.of("[action bar] Stored 10 items (1 stack(s)) into Network #0."), host.run("click"));
        host.run("chest minecraft:dirt 5");
        // After the click the network holds diamonds, but the chest now has only dirt, so smart
        // mode moves it to the inventory.
        assertEquals(List.of("[action bar] Moved 5 items the network does not hold into your inventory."), host.run("ctrl+click"));
    }

    @Test
    void hotkeyIsIgnoredWhileTypingOrTurnedOffOrListed() {
        play("/bs_addon mode normal all", "chest minecraft:diamond 10", "open", "type");
        // With the text field focused, the key goes into it as f and nothing is stored.
        assertEquals(List.of("Text field: f"), host.run("press F"));

        // Opening again replaces the screen and its text field; then the hotkey setting alone
        // stops F.
        play("open", "/bs_addon hotkey off");
        assertEquals(List.of(), host.run("press F"));
        host.run("/bs_addon hotkey on");

        Player player = Minecraft.getInstance().player;
        player.containerMenu = new ChestMenu(50, player.getInventory(), new SimpleContainer(27));
        // A listed screen over a fresh chest menu: the hotkey is disabled and no button was added.
        Minecraft.getInstance().setScreen(new ListedScreen((ChestMenu) player.containerMenu, player));
        assertEquals(List.of(), host.run("press F"));
        assertEquals(List.of("There is no quick-store button here."), host.run("click"));

        play("open");
        // On an ordinary chest screen F works again, and the 10 diamonds are still there to store.
        assertEquals(List.of("[action bar] Stored 10 items (1 stack(s)) into Network #0."), host.run("press F"));
    }

    @Test
    void buttonObeysTheSetting() {
        // The setting is read when a screen opens, so each change shows on the next open.
        host.run("/bs_addon button off");
        assertEquals(List.of("Opened the chest; quick-store button: none"), host.run("open"));
        host.run("/bs_addon button on");
        assertEquals(List.of("Opened the chest; quick-store button: shown"), host.run("open"));
    }
}
