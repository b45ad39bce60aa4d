/*
 * Registers a client-only "bs_addon" chat command tree that reads and changes BeyondStorageConfig
 * settings and reports the results in the local chat. The event handler passes the dispatcher to
 * register, which builds every subcommand from Brigadier literals plus one integer argument. Each
 * leaf runs a static handler. Most handlers call a config getter or setter. Help prints fixed
 * lines, and debug prints screen info taken from ClientHandler. All feedback goes through
 * sendMessage, which writes to the chat HUD only while a player exists. Handlers return 1 as their
 * success count; showScreenInfo returns 0 when the info it reads is empty.
 */
package com.example.beyondstorage.client;

import com.example.beyondstorage.BeyondStorageAddon;
import com.example.beyondstorage.config.BeyondStorageConfig;
import com.example.beyondstorage.config.ExistingItemMatchMode;
import com.example.beyondstorage.config.StoreMode;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

/**
 * Subscribed for the client distribution only, so these commands are registered on the client side
 * and not on a dedicated server.
 */
@EventBusSubscriber(modid = BeyondStorageAddon.MODID, value = Dist.CLIENT)
public final class ClientConfigCommands {
    /**
     * Private constructor: everything here is static, so nothing outside this class can create an
     * instance.
     */
    private ClientConfigCommands() {
    }

    /**
     * The event bus calls this while client commands are being collected; it is the only caller of
     * register.
     */
    @SubscribeEvent
    public static void registerClientCommands(RegisterClientCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(
        CommandDispatcher<CommandSourceStack> dispatcher
    ) {
        // Builds the whole tree in one register call, and a bare "bs_addon" runs help. Store modes
        // nest as mode, then normal or ctrl, then smart or all. For example, "bs_addon mode ctrl
        // all" reaches setCtrlMode(StoreMode.ALL). Intermediate words such as "button" or "target
        // set" have no executes of their own, so they are not complete commands.
        // IntegerArgumentType.integer(0) rejects negative ids when the command is parsed, which
        // leaves -1 free as the "no target" value. The ClientHandler calls sit inside lambdas, so
        // screen info is read when the command runs, not when it is registered.
        dispatcher.register(
            Commands.literal("bs_addon")
                .executes(context -> showHelp())
                .then(
                    Commands.literal("help")
                        .executes(context -> showHelp())
                )
                .then(
                    Commands.literal("status")
                        .executes(context -> showStatus())
                )
                .then(
                    Commands.literal("button")
                        .then(
                            Commands.literal("on")
                                .executes(context -> setButton(true))
                        )
                        .then(
                            Commands.literal("off")
                                .executes(context -> setButton(false))
                        )
                )
                .then(
                    Commands.literal("hotkey")
                        .then(
                            Commands.literal("on")
                                .executes(context -> setHotkey(true))
                        )
                        .then(
                            Commands.literal("off")
                                .executes(context -> setHotkey(false))
                        )
                )
                .then(
                    Commands.literal("mode")
                        .then(
                            Commands.literal("status")
                                .executes(context -> showModeStatus())
                        )
                        .then(
                            Commands.literal("normal")
                                .then(
                                    Commands.literal("smart")
                                        .executes(context -> setNormalMode(StoreMode.SMART_ONLY))
                                )
                                .then(
                                    Commands.literal("all")
                                        .executes(context -> setNormalMode(StoreMode.ALL))
                                )
                        )
                        .then(
                            Commands.literal("ctrl")
                                .then(
                                    Commands.literal("smart")
                                        .executes(context -> setCtrlMode(StoreMode.SMART_ONLY))
                                )
                                .then(
                                    Commands.literal("all")
                                        .executes(context -> setCtrlMode(StoreMode.ALL))
                                )
                        )
                )
                .then(
                    Commands.literal("match")
                        .then(
                            Commands.literal("same")
                                .executes(context -> setMatchMode(ExistingItemMatchMode.SAME_ITEM_SAFE))
                        )
                        .then(
                            Commands.literal("exact")
                                .executes(context -> setMatchMode(ExistingItemMatchMode.EXACT))
                        )
                )
                .then(
                    Commands.literal("target")
                        .then(
                            Commands.literal("status")
                                .executes(context -> showTargetStatus())
                        )
                        .then(
                            Commands.literal("set")
                                .then(
                                    Commands.argument(
                                        "networkId",
                                        IntegerArgumentType.integer(0)
                                    )
                                    .executes(context -> setTargetNetwork(
                                        IntegerArgumentType.getInteger(context, "networkId")
                                    ))
                                )
                        )
                        .then(
                            Commands.literal("clear")
                                .executes(context -> clearTargetNetwork())
                        )
                )
                .then(
                    Commands.literal("debug")
                        .then(
                            Commands.literal("current")
                                .executes(context -> showScreenInfo(
                                    ClientHandler.currentScreenInfo(),
                                    "message.beyondstorage.command.debug.current"
                                ))
                        )
                        .then(
                            Commands.literal("last")
                                .executes(context -> showScreenInfo(
                                    ClientHandler.lastStoreScreenInfo(),
                                    "message.beyondstorage.command.debug.last"
                                ))
                        )
                )
        );
    }

    /**
     * Sends one translated line per command group, in the same order the groups are added to the
     * tree.
     */
    private static int showHelp() {
        sendMessage(Component.translatable("message.beyondstorage.command.help.title"));
        sendMessage(Component.translatable("message.beyondstorage.command.help.status"));
        sendMessage(Component.translatable("message.beyondstorage.command.help.button"));
        sendMessage(Component.translatable("message.beyondstorage.command.help.hotkey"));
        sendMessage(Component.translatable("message.beyondstorage.command.help.mode"));
        sendMessage(Component.translatable("message.beyondstorage.command.help.match"));
        sendMessage(Component.translatable("message.beyondstorage.command.help.target"));
        sendMessage(Component.translatable("message.beyondstorage.command.help.debug"));
        return 1;
    }

    /**
     * Puts all five settings into one message. The argument order must match the positional
     * placeholders in the status translation string: button, hotkey, normal mode, ctrl mode, match
     * mode.
     */
    private static int showStatus() {
        sendMessage(Component.translatable(
            "message.beyondstorage.command.status",
            state(BeyondStorageConfig.showButton()),
            state(BeyondStorageConfig.enableHotkey()),
            modeLabel(BeyondStorageConfig.normalStoreMode()),
            modeLabel(BeyondStorageConfig.ctrlStoreMode()),
            matchLabel(BeyondStorageConfig.existingItemMatchMode())
        ));
        return 1;
    }

    /**
     * Reports only the two store modes and the match mode, passed positionally into the
     * mode.status translation.
     */
    private static int showModeStatus() {
        sendMessage(Component.translatable(
            "message.beyondstorage.command.mode.status",
            modeLabel(BeyondStorageConfig.normalStoreMode()),
            modeLabel(BeyondStorageConfig.ctrlStoreMode()),
            matchLabel(BeyondStorageConfig.existingItemMatchMode())
        ));
        return 1;
    }

    /**
     * A negative id is reported with the "primary" message. Any id of 0 or more is shown as bound.
     * For example, a stored 5 produces target.status.bound with 5 as its argument.
     */
    private static int showTargetStatus() {
        int targetNetworkId = BeyondStorageConfig.targetNetworkId();
        sendMessage(targetNetworkId >= 0
            ? Component.translatable("message.beyondstorage.command.target.status.bound", targetNetworkId)
            : Component.translatable("message.beyondstorage.command.target.status.primary"));
        return 1;
    }

    /**
     * networkId is never negative here, because the argument type stops values below 0 before this
     * method runs.
     */
    private static int setTargetNetwork(int networkId) {
        BeyondStorageConfig.setTargetNetworkId(networkId);
        sendMessage(Component.translatable(
            "message.beyondstorage.command.target.bound",
            networkId
        ));
        return 1;
    }

    private static int clearTargetNetwork() {
        // Stores -1 as the unbound value; showTargetStatus treats anything below 0 as unbound.
        BeyondStorageConfig.setTargetNetworkId(-1);
        sendMessage(Component.translatable("message.beyondstorage.command.target.cleared"));
        return 1;
    }

    private static int setNormalMode(StoreMode storeMode) {
        // The setting is written before the feedback is built. The change therefore applies even
        // if sendMessage drops the message because no player is present.
        BeyondStorageConfig.setNormalStoreMode(storeMode);
        sendMessage(Component.translatable(
            "message.beyondstorage.command.mode.normal_set",
            modeLabel(storeMode)
        ));
        return 1;
    }

    /**
     * Same flow as setNormalMode, but for the Ctrl setting; the tree passes only SMART_ONLY or
     * ALL.
     */
    private static int setCtrlMode(StoreMode storeMode) {
        BeyondStorageConfig.setCtrlStoreMode(storeMode);
        sendMessage(Component.translatable(
            "message.beyondstorage.command.mode.ctrl_set",
            modeLabel(storeMode)
        ));
        return 1;
    }

    /**
     * Only SAME_ITEM_SAFE and EXACT reach this method, from the "same" and "exact" literals.
     */
    private static int setMatchMode(ExistingItemMatchMode matchMode) {
        BeyondStorageConfig.setExistingItemMatchMode(matchMode);
        sendMessage(Component.translatable(
            "message.beyondstorage.command.match.set",
            matchLabel(matchMode)
        ));
        return 1;
    }

    /**
     * Shared by "debug current" and "debug last"; titleKey selects the heading line.
     */
    private static int showScreenInfo(
        ClientHandler.ScreenInfo screenInfo,
        String titleKey
    ) {
        // Empty info sends the debug.empty message and returns 0, so the command reports no result
        // instead of printing blank class names.
        if (screenInfo.isEmpty()) {
            sendMessage(Component.translatable("message.beyondstorage.command.debug.empty"));
            return 0;
        }

        sendMessage(Component.translatable(titleKey));
        // Class names are sent as literal, untranslated text so they appear exactly as returned.
        sendMessage(Component.literal("Screen: " + screenInfo.screenClass()));
        sendMessage(Component.literal("Menu: " + screenInfo.menuClass()));
        return 1;
    }

    /**
     * Saves the flag, then picks the enabled or disabled message key from the same boolean.
     */
    private static int setButton(boolean enabled) {
        BeyondStorageConfig.setShowButton(enabled);
        sendMessage(Component.translatable(
            enabled
                ? "message.beyondstorage.command.button.enabled"
                : "message.beyondstorage.command.button.disabled"
        ));
        return 1;
    }

    /**
     * Same pattern as setButton, applied to the hotkey flag.
     */
    private static int setHotkey(boolean enabled) {
        BeyondStorageConfig.setEnableHotkey(enabled);
        sendMessage(Component.translatable(
            enabled
                ? "message.beyondstorage.command.hotkey.enabled"
                : "message.beyondstorage.command.hotkey.disabled"
        ));
        return 1;
    }

    /**
     * Turns a boolean into the translated on/off label that showStatus uses as a placeholder
     * value.
     */
    private static Component state(boolean enabled) {
        return Component.translatable(
            enabled
                ? "message.beyondstorage.command.state.on"
                : "message.beyondstorage.command.state.off"
        );
    }

    /**
     * The label text comes from each enum constant's own translationKey, so this method stays
     * unchanged when the mode wording changes.
     */
    private static Component modeLabel(StoreMode storeMode) {
        return Component.translatable(storeMode.translationKey());
    }

    private static Component matchLabel(ExistingItemMatchMode matchMode) {
        return Component.translatable(matchMode.translationKey());
    }

    /**
     * Adds the message to the local chat only; nothing is sent to a server.
     */
    private static void sendMessage(Component message) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no player, the message is silently discarded, but any config change made just
        // before it has already taken effect.
        if (minecraft.player != null) {
            minecraft.gui.getChat().addMessage(message);
        }
    }
}
