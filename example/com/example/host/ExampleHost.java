// The example host: does the game's part for the mod, loading it as a client with its integrated server, and plays console lines.
package com.example.host;

import com.example.beyondstorage.BeyondStorageAddon;
import com.wintercogs.beyonddimensions.api.dimensionnet.DimensionsNet;
import com.wintercogs.beyonddimensions.api.storage.key.impl.ItemStackKey;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.ClientCommandHandler;

public final class ExampleHost {
    /**
     * Printed at start and returned for an unknown first word or a line that run rejects: missing
     * words, an unreadable number, an unknown network or an invalid key.
     */
    private static final String USAGE = "Usage: /<command> | open | close | chest <item id> <count> [name] | "
            + "net <network id> <item id> <count> | press F | press ctrl+F | type | click | ctrl+click | show";
    private static final int NETWORK_CAPACITY = 1000;

    /**
     * One shared client instance; each new host puts its player in it and closes its screen, so
     * the newest host is the one the mod and the tests see.
     */
    private final Minecraft minecraft = Minecraft.getInstance();
    private final ServerPlayer player = new ServerPlayer(UUID.randomUUID());
    private final SimpleContainer chest = new SimpleContainer(27);
    /**
     * Counts up per host, giving each opened menu a new id, so a request still carrying an older
     * menu's id no longer matches.
     */
    private int nextContainerId = 1;

    /** A new world: this player, an empty chest, network 0 the player's own and primary, network 1 another player's. */
    public ExampleHost() {
        minecraft.player = player;
        minecraft.setScreen(null);
        new DimensionsNet(0, NETWORK_CAPACITY).addPlayer(player.getUUID(), true);
        // Network 1 belongs to some other random player, so this player is not one of its members.
        new DimensionsNet(1, NETWORK_CAPACITY).addPlayer(UUID.randomUUID(), true);
    }

    /** Loads the mod once per run, with its config under gameDir. */
    public static void start(Path gameDir) throws Exception {
        // Set before loading, since the mod's config lives under gameDir.
        FMLPaths.loadAbsolutePaths(gameDir);
        ModLoader.load(BeyondStorageAddon.class, Dist.CLIENT);
    }

    public static void main(String[] args) throws Exception {
        start(Path.of("run"));
        ExampleHost host = new ExampleHost();
        System.out.println("Beyond Storage example. " + USAGE);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!line.isBlank()) {
                host.run(line).forEach(System.out::println);
            }
        }
    }

    /** Plays one line; returns the host's own lines, then the chat, then the action bar, as the player reads them. */
    public List<String> run(String line) {
        List<String> output = new ArrayList<>();
        // Runs of spaces split words; the slash check uses the untrimmed line, so a command needs
        // the slash first.
        String[] words = line.trim().split(" +");
        try {
            if (line.startsWith("/")) {
                ClientCommandHandler.runCommand(line.substring(1));
            } else if (minecraft.screen == null && List.of("close", "press", "type", "click", "ctrl+click").contains(words[0])) {
                output.add("No screen is open: type open first.");
            } else {
                play(words, output);
            }
        } catch (IndexOutOfBoundsException | IllegalArgumentException exception) {
            output.add(USAGE);
        }
        // Messages are gathered after the line runs and then cleared, so each call reports only
        // what arrived since the last; a request a test sends outside run shows up in the next
        // call.
        minecraft.gui.getChat().messages.forEach(message -> output.add(message.getString()));
        minecraft.gui.overlayMessages.forEach(message -> output.add("[action bar] " + message.getString()));
        minecraft.gui.getChat().messages.clear();
        minecraft.gui.overlayMessages.clear();
        return output;
    }

    private void play(String[] words, List<String> output) {
        switch (words[0]) {
            case "open" -> {
                // Made the player's open menu too, so the server can find it by the request's id.
                ChestMenu menu = new ChestMenu(nextContainerId++, player.getInventory(), chest);
                player.containerMenu = menu;
                minecraft.setScreen(new ContainerScreen(menu, player.getInventory(), Component.literal("Chest")));
                output.add("Opened the chest; quick-store button: " + (button() != null ? "shown" : "none"));
            }
            case "close" -> {
                minecraft.setScreen(null);
                player.closeContainer();
                output.add("Closed the chest.");
            }
            case "chest" -> {
                // Words after the count name the stack: chest minecraft:diamond 5 Shiny names it
                // Shiny; with no fourth word the name is null.
                String name = words.length > 3 ? String.join(" ", Arrays.copyOfRange(words, 3, words.length)) : null;
                int left = Integer.parseInt(words[2]);
                // Fills only empty slots, at most 64 each: 70 diamonds give 64 then 6, with left
                // going 70, 6, 0.
                for (int index = 0; index < chest.getContainerSize() && left > 0; index++) {
                    if (chest.getItem(index).isEmpty()) {
                        chest.setItem(index, new ItemStack(Item.byId(words[1]), Math.min(64, left), name));
                        left -= Math.min(64, left);
                    }
                }
                output.add(left > 0 ? "The chest is full; " + left + " left out." : "Put them into the chest.");
            }
            case "net" -> {
                DimensionsNet net = DimensionsNet.getNetFromId(Integer.parseInt(words[1]));
                if (net == null) {
                    throw new IllegalArgumentException("No network " + words[1]);
                }
                // One unit of the item serves as the key and the count is passed apart; the
                // returned amount is reported as what did not fit.
                long left = net.getUnifiedStorage()
                        .insert(new ItemStackKey(new ItemStack(Item.byId(words[2]), 1)), Long.parseLong(words[3]), false).amount();
                output.add(left > 0 ? "Network " + words[1] + " is full; " + left + " left out." : "Put them into network " + words[1] + ".");
            }
            case "press" -> {
                String key = words[1];
                // One letter, optionally after ctrl+, in any case: F, f and CTRL+F pass.
                if (!key.matches("(?i)(ctrl\\+)?[a-z]")) {
                    throw new IllegalArgumentException(key);
                }
                // Control is held only for this one key press.
                minecraft.controlDown = key.length() > 1;
                minecraft.pressKey(Character.toUpperCase(key.charAt(key.length() - 1)));
                minecraft.controlDown = false;
                // A focused text field took the key, so its text is shown.
                if (minecraft.screen.getFocused() instanceof EditBox field) {
                    output.add("Text field: " + field.getValue());
                }
            }
            case "type" -> {
                EditBox field = new EditBox();
                // Focusing an EditBox gives the case the hotkey can be set to ignore while typing.
                minecraft.screen.children().add(field);
                minecraft.screen.setFocused(field);
                output.add("A text field has focus; keys now go into it.");
            }
            case "click", "ctrl+click" -> {
                Button button = button();
                if (button == null) {
                    output.add("There is no quick-store button here.");
                } else {
                    minecraft.controlDown = words[0].equals("ctrl+click");
                    button.onPress();
                    minecraft.controlDown = false;
                }
            }
            case "show" -> {
                output.add("Chest: " + chest);
                output.add("Inventory: " + player.getInventory());
                // Amounts are cast to int counts, e.g. one entry of 70 diamonds prints as 70
                // minecraft:diamond.
                for (DimensionsNet net : DimensionsNet.all()) {
                    output.add("Network " + net.getId() + ": " + net.getUnifiedStorage().getStorage().stream()
                            .map(entry -> entry.key().copyStack().copyWithCount((int) entry.amount())).toList());
                }
            }
            default -> output.add(USAGE);
        }
    }

    /**
     * The first Button child counts as the quick-store button; null with no screen or no button.
     */
    private Button button() {
        return minecraft.screen == null ? null : (Button) minecraft.screen.children().stream()
                .filter(Button.class::isInstance).findFirst().orElse(null);
    }
}
