// Stand-in for Minecraft's server-side player on the integrated server.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(UUID uuid) {
        super(uuid);
    }

    /** The integrated server hands the message to this machine's client: the action bar or the chat. */
    public void sendSystemMessage(Component message, boolean overlay) {
        if (overlay) {
            Minecraft.getInstance().gui.setOverlayMessage(message, false);
        } else {
            Minecraft.getInstance().gui.getChat().addMessage(message);
        }
    }
}
