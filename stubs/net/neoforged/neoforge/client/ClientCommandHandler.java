// Stand-in for NeoForge's client command handler: runs a line typed in chat through the client dispatcher.
package net.neoforged.neoforge.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

public final class ClientCommandHandler {
    private static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();

    private ClientCommandHandler() {
    }

    public static CommandDispatcher<CommandSourceStack> getDispatcher() {
        return DISPATCHER;
    }

    /** Runs a command typed without its slash; a syntax error shows in red in the chat. */
    public static void runCommand(String command) {
        // Unknown commands show a red error here; NeoForge instead passes them on to the server.
        try {
            DISPATCHER.execute(command, new CommandSourceStack());
        } catch (CommandSyntaxException exception) {
            Minecraft.getInstance().gui.getChat().addMessage(Component.literal(exception.getMessage()).withStyle(ChatFormatting.RED));
        }
    }
}
