package com.example.beyondstorage.config;

import java.util.Locale;

/**
 * How smart store decides that the network already holds an item. Each mode carries its
 * config-file spelling and a translation key.
 */
public enum ExistingItemMatchMode {
    SAME_ITEM_SAFE("same", "message.beyondstorage.command.match.same"),
    EXACT("exact", "message.beyondstorage.command.match.exact");

    private final String configValue;
    private final String translationKey;

    ExistingItemMatchMode(String configValue, String translationKey) {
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
     * Blank, null or unknown values give fallback: "same" and "same_item_safe" both yield
     * SAME_ITEM_SAFE, and "EXACT" yields EXACT.
     */
    public static ExistingItemMatchMode fromConfig(String value, ExistingItemMatchMode fallback) {
        if (value == null || value.isBlank()) {
            return fallback;
        }
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        for (ExistingItemMatchMode mode : values()) {
            // Accepts the short config value or the constant name in any case, as StoreMode does.
            if (mode.configValue.equals(normalized) || mode.name().toLowerCase(Locale.ROOT).equals(normalized)) {
                return mode;
            }
        }
        return fallback;
    }
}
