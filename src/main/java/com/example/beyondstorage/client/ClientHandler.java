/*
 * Adds quick-store to container screens on the client. Every container screen's init records its
 * screen and menu class names. When the menu is supported and the config neither turns the button
 * off nor hides it for that screen, init also adds a button. A screen key handler matches the F
 * mapping under its own config checks. Both paths end in requestStore, which records the screen,
 * picks the normal or Ctrl mode by whether control is held, and sends the mode, the configured
 * target and the menu id to the server. The two recorded ScreenInfo values are static state shared
 * by these handlers and read through the accessors.
 */
package com.example.beyondstorage.client;

import com.example.beyondstorage.BeyondStorageAddon;
import com.example.beyondstorage.config.BeyondStorageConfig;
import com.example.beyondstorage.config.StoreMode;
import com.example.beyondstorage.network.StoreRequestPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.InventoryMenu;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * Client half of quick-store: the button on container screens, the hotkey (F, Ctrl+F), and the
 * screen class names that /bs_addon debug shows.
 */
@EventBusSubscriber(modid = BeyondStorageAddon.MODID, value = Dist.CLIENT)
public final class ClientHandler {
    public static final KeyMapping QUICK_STORE_KEY = new KeyMapping(
        "key.beyondstorage.quick_store",
        GLFW.GLFW_KEY_F,
        "key.categories.beyondstorage"
    );

    /**
     * Set on every container screen init, before the support checks, so it names blocked and
     * listed screens too.
     */
    private static ScreenInfo currentScreenInfo = ScreenInfo.EMPTY;
    /**
     * Changes only when a request is actually sent.
     */
    private static ScreenInfo lastStoreScreenInfo = ScreenInfo.EMPTY;

    private ClientHandler() {
    }

    public static ScreenInfo currentScreenInfo() {
        return currentScreenInfo;
    }

    public static ScreenInfo lastStoreScreenInfo() {
        return lastStoreScreenInfo;
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Other screens are ignored and leave both records unchanged.
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) {
            return;
        }
        currentScreenInfo = ScreenInfo.of(screen);
        // When all checks pass, a 40 by 18 button is added: its right edge meets the panel's, and
        // guiTop - 20 leaves a 2 pixel gap above the panel.
        if (!supportsQuickStore(screen)
            || !BeyondStorageConfig.showButton()
            || BeyondStorageConfig.shouldHideButton(screen, screen.getMenu())) {
            return;
        }

        // Sits just above the panel's top-right corner.
        event.addListener(Button.builder(
                Component.translatable("button.beyondstorage.quick_store"),
                button -> requestStore(screen)
            )
            .bounds(screen.getGuiLeft() + screen.getXSize() - 40, screen.getGuiTop() - 20, 40, 18)
            .build());
    }

    /**
     * Cancelling the event keeps the key from reaching the screen, so F does not also act as
     * another binding there.
     */
    @SubscribeEvent
    public static void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        // Since && binds tighter than ||, the typing check skips only when ignoreHotkeyWhenTyping
        // is on and an EditBox has focus.
        if (!QUICK_STORE_KEY.matches(event.getKeyCode(), event.getScanCode())
            || !(event.getScreen() instanceof AbstractContainerScreen<?> screen)
            || !supportsQuickStore(screen)
            || !BeyondStorageConfig.enableHotkey()
            || BeyondStorageConfig.ignoreHotkeyWhenTyping() && screen.getFocused() instanceof EditBox
            || BeyondStorageConfig.shouldDisableHotkey(screen, screen.getMenu())) {
            return;
        }
        requestStore(screen);
        // Only a key that led to a request is cancelled; every other key, such as an f typed into
        // a text field, reaches the screen.
        event.setCanceled(true);
    }

    // The player's own inventory and blocked containers never get quick-store
    private static boolean supportsQuickStore(AbstractContainerScreen<?> screen) {
        return !(screen.getMenu() instanceof InventoryMenu) && !BeyondStorageConfig.isBlockedContainer(screen.getMenu());
    }

    private static void requestStore(AbstractContainerScreen<?> screen) {
        // Recorded before sending, whatever the server then decides.
        lastStoreScreenInfo = ScreenInfo.of(screen);
        StoreMode storeMode = Screen.hasControlDown()
            ? BeyondStorageConfig.ctrlStoreMode()
            : BeyondStorageConfig.normalStoreMode();
        // The menu id lets the server refuse a request whose screen has since closed.
        PacketDistributor.sendToServer(new StoreRequestPayload(
            storeMode.networkId(),
            BeyondStorageConfig.targetNetworkId(),
            screen.getMenu().containerId
        ));
    }

    /**
     * Class names of a screen and its menu; empty until a container screen has been seen.
     */
    public record ScreenInfo(String screenClass, String menuClass) {
        private static final ScreenInfo EMPTY = new ScreenInfo("", "");

        private static ScreenInfo of(AbstractContainerScreen<?> screen) {
            // Uses Class.getName, e.g. net.minecraft.world.inventory.ChestMenu, the form in which
            // the config's class lists are written.
            return new ScreenInfo(screen.getClass().getName(), screen.getMenu().getClass().getName());
        }

        public boolean isEmpty() {
            return screenClass.isEmpty();
        }
    }

    /**
     * Key mappings are registered through the mod event bus, hence this separate subscriber; the
     * outer class uses the default game bus.
     */
    @EventBusSubscriber(modid = BeyondStorageAddon.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class ModEvents {
        private ModEvents() {
        }

        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(QUICK_STORE_KEY);
        }
    }
}
