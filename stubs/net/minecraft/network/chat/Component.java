// Stand-in for Minecraft's chat component: literal or translatable text, rendered through the language table.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class Component {
    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    /** The stand-in prints plain text, so colours are not kept. */
    public Component withStyle(ChatFormatting format) {
        return this;
    }

    /** Fills %s and %1$s placeholders with the arguments, each component argument rendered first. */
    public String getString() {
        if (args == null) {
            return text;
        }
        Object[] shown = Arrays.stream(args).map(arg -> arg instanceof Component component ? component.getString() : arg).toArray();
        // Unlike Minecraft, which handles only %s forms, String.format also accepts %d and others.
        return String.format(Language.getInstance().getOrDefault(text), shown);
    }
}
