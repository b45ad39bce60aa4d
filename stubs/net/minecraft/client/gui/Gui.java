// Stand-in for Minecraft's HUD: the chat and the action bar, keeping what they showed.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Gui {
    private final ChatComponent chat = new ChatComponent();
    public final List<Component> overlayMessages = new ArrayList<>();

    public ChatComponent getChat() {
        return chat;
    }

    public void setOverlayMessage(Component message, boolean animateColor) {
        // Minecraft shows only the latest message; this stub keeps all and ignores animateColor.
        overlayMessages.add(message);
    }
}
