// Stand-in for Minecraft's chat colours.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Minecraft's enum has many more colours and formats than these four.
     */
    GREEN, YELLOW, GRAY, RED
}
