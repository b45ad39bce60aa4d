// Stand-in for Minecraft's language table: the English strings of the loaded language files.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> strings = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    /** Reads assets/<namespace>/lang/en_us.json from the class path. */
    public void load(String namespace) {
        try (InputStream input = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (input != null) {
                JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(entry -> strings.put(entry.getKey(), entry.getValue().getAsString()));
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Failed to read the language file of " + namespace, exception);
        }
    }

    /** An unknown key shows as itself, as in the game. */
    public String getOrDefault(String key) {
        return strings.getOrDefault(key, key);
    }
}
