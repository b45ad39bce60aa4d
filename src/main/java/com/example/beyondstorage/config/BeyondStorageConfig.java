/*
 * Holds the addon's settings in static fields. They are loaded once from a properties file in the
 * mod loader's config directory and written back whenever a setter runs. Every getter and setter
 * calls load first, so whichever access comes first reads the file, and creates it from the field
 * defaults if it is absent. Each setter changes one field and then rewrites the whole file through
 * save and writeConfig. The three prefix lists feed matchesAny, which tests an object's class and
 * its superclasses by name.
 */
package com.example.beyondstorage.config;

import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class BeyondStorageConfig {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String FILE_NAME = "beyondstorage.properties";
    /**
     * Used when the file yields no blocked prefixes, so blockedClassPrefixes is never empty: it
     * starts as this list and load puts it back whenever parsing leaves the list empty.
     */
    private static final List<String> DEFAULT_BLOCKED_CLASS_PREFIXES = List.of("com.wintercogs.beyonddimensions.");

    /**
     * Set in the finally block of load, so the file is read at most once per run even when reading
     * fails.
     */
    private static boolean loaded;
    /**
     * True after a failed load; save then writes nothing for the rest of the run.
     */
    private static boolean loadFailed;

    /**
     * These initializers are the defaults. Fields keep them if load throws before reaching their
     * key, and writeDefaultConfig writes them out when no file exists yet.
     */
    private static boolean showButton = true;
    private static boolean enableHotkey = true;
    private static boolean storePlayerInventory = false;
    private static boolean ignoreHotkeyWhenTyping = true;
    private static boolean requireSlotMayPlace = true;
    private static int requestCooldownMs = 250;
    /**
     * -1 is the floor kept by both parseInt and setTargetNetworkId.
     */
    private static int targetNetworkId = -1;
    private static StoreMode normalStoreMode = StoreMode.SMART_ONLY;
    private static StoreMode ctrlStoreMode = StoreMode.ALL;
    private static ExistingItemMatchMode existingItemMatchMode = ExistingItemMatchMode.SAME_ITEM_SAFE;
    private static List<String> hideButtonInScreens = List.of();
    private static List<String> disableHotkeyInScreens = List.of();
    private static List<String> blockedClassPrefixes = DEFAULT_BLOCKED_CLASS_PREFIXES;

    private BeyondStorageConfig() {
    }

    /**
     * Synchronized so two first calls cannot both read or create the file; every later call
     * returns at once.
     */
    public static synchronized void load() {
        if (loaded) {
            return;
        }

        Path configPath = configPath();

        try {
            // A fresh file is written from the current field values, which on the first load are
            // still the initializers, and is then read back like any other file.
            if (Files.notExists(configPath)) {
                writeDefaultConfig(configPath);
            }

            Properties properties = new Properties();
            try (BufferedReader reader = Files.newBufferedReader(configPath, StandardCharsets.UTF_8)) {
                // Keys missing from the file come back as null from getProperty and take the
                // fallbacks passed below.
                properties.load(reader);
            }

            // If anything in this block throws, fields set before it keep their parsed values and
            // the rest keep their defaults, because the catch does not reset them.
            showButton = parseBoolean(properties, "showButton", true);
            enableHotkey = parseBoolean(properties, "enableHotkey", true);
            storePlayerInventory = parseBoolean(properties, "storePlayerInventory", false);
            ignoreHotkeyWhenTyping = parseBoolean(properties, "ignoreHotkeyWhenTyping", true);
            requireSlotMayPlace = parseBoolean(properties, "requireSlotMayPlace", true);
            // Clamped to 0..5000, so 9000 becomes 5000 and -20 becomes 0.
            requestCooldownMs = parseInt(properties, "requestCooldownMs", 250, 0, 5000);
            // Any value below -1 becomes -1, for example -7 becomes -1.
            targetNetworkId = parseInt(properties, "targetNetworkId", -1, -1, Integer.MAX_VALUE);
            // Accepts either the config text or the constant name; unknown text gives the default
            // passed here.
            normalStoreMode = StoreMode.fromConfig(properties.getProperty("normalStoreMode"), StoreMode.SMART_ONLY);
            ctrlStoreMode = StoreMode.fromConfig(properties.getProperty("ctrlStoreMode"), StoreMode.ALL);
            existingItemMatchMode = ExistingItemMatchMode.fromConfig(properties.getProperty("existingItemMatchMode"), ExistingItemMatchMode.SAME_ITEM_SAFE);
            // An absent key gives an empty string and so an empty list, which matches nothing and
            // hides the button nowhere.
            hideButtonInScreens = parseClassPrefixes(properties.getProperty("hideButtonInScreens", ""));
            disableHotkeyInScreens = parseClassPrefixes(properties.getProperty("disableHotkeyInScreens", ""));
            // Falls back to the blockedContainerClassPrefixes key, then to the defaults.
            blockedClassPrefixes = parseClassPrefixes(properties.getProperty(
                    "disableQuickStoreInContainers",
                    properties.getProperty(
                            "blockedContainerClassPrefixes",
                            String.join(",", DEFAULT_BLOCKED_CLASS_PREFIXES)
                    )
            ));

            // An empty result, such as disableQuickStoreInContainers= with nothing after it, is
            // replaced by the defaults, so the file cannot switch the blocked list off.
            if (blockedClassPrefixes.isEmpty()) {
                blockedClassPrefixes = DEFAULT_BLOCKED_CLASS_PREFIXES;
            }
        } catch (Exception exception) {
            LOGGER.warn("Failed to load Beyond Storage config. Using defaults.", exception);
            loadFailed = true;
        } finally {
            loaded = true;
        }
    }

    /**
     * Each getter calls load so that a read made before any explicit load still sees the file's
     * values.
     */
    public static boolean showButton() {
        load();
        return showButton;
    }

    public static boolean enableHotkey() {
        load();
        return enableHotkey;
    }

    public static boolean ignoreHotkeyWhenTyping() {
        load();
        return ignoreHotkeyWhenTyping;
    }

    public static int targetNetworkId() {
        load();
        return targetNetworkId;
    }

    /**
     * Calls load first so that save writes the file's other values rather than the initializers;
     * ids below -1 become -1, for example -5 becomes -1.
     */
    public static synchronized void setTargetNetworkId(int networkId) {
        load();
        targetNetworkId = Math.max(-1, networkId);
        save();
    }

    public static synchronized void setShowButton(boolean enabled) {
        load();
        showButton = enabled;
        save();
    }

    public static synchronized void setEnableHotkey(boolean enabled) {
        load();
        enableHotkey = enabled;
        save();
    }

    public static StoreMode normalStoreMode() {
        load();
        return normalStoreMode;
    }

    public static StoreMode ctrlStoreMode() {
        load();
        return ctrlStoreMode;
    }

    public static ExistingItemMatchMode existingItemMatchMode() {
        load();
        return existingItemMatchMode;
    }

    /**
     * A null mode falls back to the same default load uses for this key, so save never calls
     * configValue on null.
     */
    public static synchronized void setNormalStoreMode(StoreMode storeMode) {
        load();
        normalStoreMode = storeMode == null ? StoreMode.SMART_ONLY : storeMode;
        save();
    }

    /**
     * A null mode falls back to ALL, matching the load default.
     */
    public static synchronized void setCtrlStoreMode(StoreMode storeMode) {
        load();
        ctrlStoreMode = storeMode == null ? StoreMode.ALL : storeMode;
        save();
    }

    /**
     * A null mode falls back to SAME_ITEM_SAFE, matching the load default.
     */
    public static synchronized void setExistingItemMatchMode(ExistingItemMatchMode matchMode) {
        load();
        existingItemMatchMode = matchMode == null ? ExistingItemMatchMode.SAME_ITEM_SAFE : matchMode;
        save();
    }

    public static boolean storePlayerInventory() {
        load();
        return storePlayerInventory;
    }

    public static boolean requireSlotMayPlace() {
        load();
        return requireSlotMayPlace;
    }

    public static int requestCooldownMs() {
        load();
        return requestCooldownMs;
    }

    /**
     * True when the class name of the screen or the menu, or of any of their superclasses, starts
     * with a hideButtonInScreens prefix.
     */
    public static boolean shouldHideButton(Object screen, Object menu) {
        load();
        return matchesAny(hideButtonInScreens, screen) || matchesAny(hideButtonInScreens, menu);
    }

    public static boolean shouldDisableHotkey(Object screen, Object menu) {
        load();
        return matchesAny(disableHotkeyInScreens, screen) || matchesAny(disableHotkeyInScreens, menu);
    }

    /**
     * Tests one object against the blocked list, which is never empty, so the default prefix
     * always applies when it matches.
     */
    public static boolean isBlockedContainer(Object instance) {
        load();
        return matchesAny(blockedClassPrefixes, instance);
    }

    /**
     * Walks from the runtime class up through each superclass to Object and tests each fully
     * qualified name; interfaces are not checked. A prefix such as com.a. matches com.a.Screen and
     * any class extending it. A null instance or an empty prefix list gives false.
     */
    private static boolean matchesAny(List<String> prefixes, Object instance) {
        if (instance == null) {
            return false;
        }

        for (Class<?> currentClass = instance.getClass(); currentClass != null; currentClass = currentClass.getSuperclass()) {
            String className = currentClass.getName();
            for (String prefix : prefixes) {
                if (className.startsWith(prefix)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A blank or missing value gives the fallback. Any other text that is not true, ignoring case,
     * gives false, so yes becomes false rather than the fallback.
     */
    private static boolean parseBoolean(Properties properties, String key, boolean fallback) {
        String value = properties.getProperty(key);
        if (value == null || value.isBlank()) {
            return fallback;
        }
        return Boolean.parseBoolean(value.trim());
    }

    /**
     * Clamps with max after min. A number outside the int range makes parseInt throw
     * NumberFormatException, which is logged and gives the fallback.
     */
    private static int parseInt(Properties properties, String key, int fallback, int min, int max) {
        String value = properties.getProperty(key);
        if (value == null || value.isBlank()) {
            return fallback;
        }
        try {
            int parsed = Integer.parseInt(value.trim());
            return Math.max(min, Math.min(parsed, max));
        } catch (NumberFormatException exception) {
            LOGGER.warn("Invalid integer config value for {}: {}", key, value);
            return fallback;
        }
    }

    /**
     * Splits on commas and semicolons, trims, and drops blank entries: "a.b., ;c" gives [a.b., c],
     * and an empty string gives an empty list.
     */
    private static List<String> parseClassPrefixes(String value) {
        return Arrays.stream(value.split("[,;]"))
                .map(String::trim)
                .filter(prefix -> !prefix.isEmpty())
                .toList();
    }

    private static Path configPath() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }

    /**
     * Rewrites the whole file from the current fields, so hand-added keys or comments are lost.
     * The legacy blockedContainerClassPrefixes key is written back as
     * disableQuickStoreInContainers. Nothing is written after a failed load, so the user's file is
     * not replaced by defaults; changes then last for this run only.
     */
    private static void save() {
        if (loadFailed) {
            return;
        }
        try {
            // TRUNCATE_EXISTING drops the old content so that a shorter file leaves no stale tail
            // behind.
            writeConfig(configPath(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
        } catch (IOException exception) {
            LOGGER.warn("Failed to save Beyond Storage config.", exception);
        }
    }

    private static void writeDefaultConfig(Path configPath) throws IOException {
        // CREATE_NEW throws if the file appeared after the notExists check in load; load then logs
        // the error, marks the load failed and runs on the defaults.
        writeConfig(configPath, StandardOpenOption.CREATE_NEW);
    }

    private static void writeConfig(Path configPath, StandardOpenOption... options) throws IOException {
        // Creates the config directory if it is absent, because Files.write does not create parent
        // directories.
        Files.createDirectories(configPath.getParent());
        // Lists are joined with commas, so semicolons from the user's file become commas after any
        // setter runs; enums are written as their config text.
        Files.write(
                configPath,
                List.of(
                        "# Beyond Storage Addon config",
                        "",
                        "# Show the quick-store button on supported container screens.",
                        "showButton=" + showButton,
                        "",
                        "# Enable the quick-store keybind on supported container screens.",
                        "enableHotkey=" + enableHotkey,
                        "",
                        "# Which network should quick-store use?",
                        "# -1 means follow the current Beyond Dimensions primary network.",
                        "# Use /bs_addon target set <id> in game to change this more easily.",
                        "targetNetworkId=" + targetNetworkId,
                        "",
                        "# Normal F behavior: smart = 整理存入, all = 全部存入.",
                        "# 整理存入 only sends items already present in the target network.",
                        "normalStoreMode=" + normalStoreMode.configValue(),
                        "",
                        "# Ctrl+F behavior: smart = 整理存入, all = 全部存入.",
                        "ctrlStoreMode=" + ctrlStoreMode.configValue(),
                        "",
                        "# How 整理存入 decides whether the network already has an item.",
                        "# same = 同类匹配: same item id counts as existing; protected storage/container items stay exact.",
                        "# exact = 精确匹配: item id and NBT/components must match.",
                        "existingItemMatchMode=" + existingItemMatchMode.configValue(),
                        "",
                        "# Do not trigger the hotkey while a search box or text field is focused.",
                        "# Keep this true to avoid typing F in modded search bars triggering quick-store.",
                        "ignoreHotkeyWhenTyping=" + ignoreHotkeyWhenTyping,
                        "",
                        "# Which screens should hide the quick-store button?",
                        "# Put screen or menu class name prefixes here. Separate multiple prefixes with commas or semicolons.",
                        "# Example: net.p3pp3rf1y.sophisticatedstorage.",
                        "# Use /bs_addon debug current to see the last opened screen and menu class names.",
                        "hideButtonInScreens=" + String.join(",", hideButtonInScreens),
                        "",
                        "# Which screens should disable the quick-store hotkey?",
                        "# Put screen or menu class name prefixes here. Separate multiple prefixes with commas or semicolons.",
                        "# Example: net.p3pp3rf1y.sophisticatedstorage.",
                        "disableHotkeyInScreens=" + String.join(",", disableHotkeyInScreens),
                        "",
                        "# Also store items from the player's own inventory slots while a container is open.",
                        "storePlayerInventory=" + storePlayerInventory,
                        "",
                        "# Only move items from slots that can accept the same item back.",
                        "# Keep this enabled to avoid unsafe output or virtual slots in machine menus.",
                        "requireSlotMayPlace=" + requireSlotMayPlace,
                        "",
                        "# Per-player cooldown for quick-store requests in the same container.",
                        "# Increase this if a server has high latency or players can spam keybind packets.",
                        "requestCooldownMs=" + requestCooldownMs,
                        "",
                        "# Which containers should completely disable quick-store?",
                        "# This is the safety list: button, hotkey, and server requests are all blocked.",
                        "# Use it for Beyond Dimensions network screens, virtual slots, or risky machine menus.",
                        "disableQuickStoreInContainers=" + String.join(",", blockedClassPrefixes)
                ),
                StandardCharsets.UTF_8,
                options
        );
    }
}
