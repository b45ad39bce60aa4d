// Stand-in for Minecraft's chat box, keeping the lines it showed.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public final List<Component> messages = new ArrayList<>();

    public void addMessage(Component message) {
        // Minecraft keeps at most 100 lines; this stub keeps every one.
        messages.add(message);
    }
}
