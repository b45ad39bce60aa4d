// Stand-in for Minecraft's command source; client commands here need nothing from it.
package net.minecraft.commands;

public class CommandSourceStack {
}
