// Stand-in for Minecraft's client: the player, the HUD, the open screen and the keyboard.
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Gui gui = new Gui();
    /** The player on the integrated server, which this client shares. */
    public Player player;
    public Screen screen;
    /** Whether Ctrl is held down. */
    public boolean controlDown;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Opens a screen, or closes it with null; an opened screen is initialised at a 427 by 240 window. */
    public void setScreen(Screen screen) {
        // Unlike Minecraft, the old screen gets no removed() call and no Opening event is posted.
        this.screen = screen;
        if (screen != null) {
            screen.init(this, 427, 240);
        }
    }

    /** A key pressed in the open screen: ScreenEvent.KeyPressed.Pre first, then the screen unless cancelled. */
    public void pressKey(int keyCode) {
        if (screen != null && !NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, keyCode, 0)).isCanceled()) {
            screen.keyPressed(keyCode, 0, 0);
        }
    }
}
