/*
 * Names the two store modes and maps each one to its config text, a translation key and an integer
 * id, with lenient parsing back from text and from the id.
 */
package com.example.beyondstorage.config;

import java.util.Locale;

public enum StoreMode {
    SMART_ONLY("smart", "message.beyondstorage.command.mode.smart"),
    ALL("all", "message.beyondstorage.command.mode.all");

    private final String configValue;
    private final String translationKey;

    StoreMode(String configValue, String translationKey) {
        this.configValue = configValue;
        this.translationKey = translationKey;
    }

    public String configValue() {
        return this.configValue;
    }

    public String translationKey() {
        return this.translationKey;
    }

    /**
     * The id is the ordinal, so SMART_ONLY is 0 and ALL is 1; reordering the constants changes
     * every id.
     */
    public int networkId() {
        return this.ordinal();
    }

    /**
     * Any id outside 0..values().length-1, such as 2 or -1, gives SMART_ONLY.
     */
    public static StoreMode fromNetworkId(int id) {
        StoreMode[] values = values();
        return id >= 0 && id < values.length ? values[id] : SMART_ONLY;
    }

    /**
     * Compares the trimmed, lower-cased text with both the config value and the constant name, so
     * Smart and smart_only both give SMART_ONLY; unknown text gives the fallback.
     */
    public static StoreMode fromConfig(String value, StoreMode fallback) {
        if (value == null || value.isBlank()) {
            return fallback;
        }
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        for (StoreMode mode : values()) {
            if (mode.configValue.equals(normalized) || mode.name().toLowerCase(Locale.ROOT).equals(normalized)) {
                return mode;
            }
        }
        return fallback;
    }
}
