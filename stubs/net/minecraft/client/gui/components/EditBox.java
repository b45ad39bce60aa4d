// Stand-in for Minecraft's text field: keys typed while it has focus go into its text.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;

public class EditBox implements GuiEventListener {
    private String value = "";

    public String getValue() {
        return value;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Minecraft inserts text through charTyped; here every key code appends its lowercased
        // character.
        value += Character.toLowerCase((char) keyCode);
        return true;
    }
}
