// Stand-in for Minecraft's key mapping: a named, rebindable key.
package net.minecraft.client;

public class KeyMapping {
    private final int key;

    public KeyMapping(String name, int keyCode, String category) {
        this.key = keyCode;
    }

    public boolean matches(int keysym, int scancode) {
        // The scancode is ignored; Minecraft compares it when the key code is unknown.
        return keysym == key;
    }
}
