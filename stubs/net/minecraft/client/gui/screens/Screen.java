// Stand-in for Minecraft's screen: its elements, the focused one, and the Init event when it opens.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class Screen {
    protected final Component title;
    protected int width;
    protected int height;
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public static boolean hasControlDown() {
        return Minecraft.getInstance().controlDown;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.width = width;
        this.height = height;
        children.clear();
        focused = null;
        init();
        // Only Init.Post is posted; NeoForge also posts Init.Pre beforehand.
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this));
    }

    protected void init() {
    }

    public List<GuiEventListener> children() {
        return children;
    }

    public GuiEventListener getFocused() {
        return focused;
    }

    public void setFocused(GuiEventListener focused) {
        this.focused = focused;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only forwards to the focused element; Minecraft also handles Escape and Tab here.
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }
}
