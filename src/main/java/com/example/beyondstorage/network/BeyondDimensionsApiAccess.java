/*
 * Calls a storage-network API only through reflection, resolving its classes and method handles by
 * name at run time and holding them in final fields. resolve() builds the single instance:
 * required lookups throw, optional ones stay null, and any failure is logged and replaced by an
 * instance whose handles are all null. Callers check available(), and supportsTargetNetwork() for
 * id-based lookups, before using the rest, since most methods invoke their handles directly and
 * turn reflective failures into IllegalStateException. A typical flow finds a network for a player
 * or id, gets its unified storage, builds an item key from an ItemStack, then inserts into or
 * reads that storage's entries.
 */
package com.example.beyondstorage.network;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

final class BeyondDimensionsApiAccess {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * findFirstClass tries these names in array order and uses the first that loads, so the order
     * sets priority when more than one is present.
     */
    private static final String[] DIMENSIONS_NET_CLASS_NAMES = {
        "com.wintercogs.beyonddimensions.api.dimensionnet.DimensionsNet",
        "com.wintercogs.beyonddimensions.Api.DataBase.DimensionsNet"
    };
    /**
     * Resolved the same way as the network class; the class found here also drives isItemStackKey.
     */
    private static final String[] ITEM_STACK_KEY_CLASS_NAMES = {
        "com.wintercogs.beyonddimensions.api.storage.key.impl.ItemStackKey",
        "com.wintercogs.beyonddimensions.Api.DataBase.Stack.ItemStackKey"
    };

    /**
     * Every handle is null in the instance from unavailable(); in a resolved instance the optional
     * ones are null when no matching public method exists.
     */
    private final Class<?> dimensionsNetClass;
    private final Class<?> itemStackKeyClass;
    private final Method getPrimaryNetFromPlayerMethod;
    private final Method getNetFromPlayerMethod;
    private final Method getNetFromIdMethod;
    private final Method getAllNetFromPlayerMethod;
    private final Method hasAnyNetMethod;
    private final Method hasPrimaryNetMethod;
    private final Method getIdMethod;
    private final Method getNetworkNameMethod;
    private final Method getPlayersMethod;
    private final Method getUnifiedStorageMethod;
    private final Constructor<?> itemStackKeyConstructor;
    private final Method insertMethod;
    private final Method hasStackMethod;
    private final Method getStorageMethod;
    private final Method keyMethod;
    private final Method amountMethod;
    private final Method copyStackMethod;

    private BeyondDimensionsApiAccess(
        Class<?> dimensionsNetClass,
        Class<?> itemStackKeyClass,
        Method getPrimaryNetFromPlayerMethod,
        Method getNetFromPlayerMethod,
        Method getNetFromIdMethod,
        Method getAllNetFromPlayerMethod,
        Method hasAnyNetMethod,
        Method hasPrimaryNetMethod,
        Method getIdMethod,
        Method getNetworkNameMethod,
        Method getPlayersMethod,
        Method getUnifiedStorageMethod,
        Constructor<?> itemStackKeyConstructor,
        Method insertMethod,
        Method hasStackMethod,
        Method getStorageMethod,
        Method keyMethod,
        Method amountMethod,
        Method copyStackMethod
    ) {
        this.dimensionsNetClass = dimensionsNetClass;
        this.itemStackKeyClass = itemStackKeyClass;
        this.getPrimaryNetFromPlayerMethod = getPrimaryNetFromPlayerMethod;
        this.getNetFromPlayerMethod = getNetFromPlayerMethod;
        this.getNetFromIdMethod = getNetFromIdMethod;
        this.getAllNetFromPlayerMethod = getAllNetFromPlayerMethod;
        this.hasAnyNetMethod = hasAnyNetMethod;
        this.hasPrimaryNetMethod = hasPrimaryNetMethod;
        this.getIdMethod = getIdMethod;
        this.getNetworkNameMethod = getNetworkNameMethod;
        this.getPlayersMethod = getPlayersMethod;
        this.getUnifiedStorageMethod = getUnifiedStorageMethod;
        this.itemStackKeyConstructor = itemStackKeyConstructor;
        this.insertMethod = insertMethod;
        this.hasStackMethod = hasStackMethod;
        this.getStorageMethod = getStorageMethod;
        this.keyMethod = keyMethod;
        this.amountMethod = amountMethod;
        this.copyStackMethod = copyStackMethod;
    }

    /**
     * Required pieces are the two classes, at least one player lookup, getUnifiedStorage, the
     * ItemStack constructor, insert/hasStack/getStorage on the storage type, and key/amount on
     * insert's return type. Any missing one throws and lands in the catch.
     */
    static BeyondDimensionsApiAccess resolve() {
        try {
            Class<?> dimensionsNetClass = findFirstClass(DIMENSIONS_NET_CLASS_NAMES);
            Class<?> itemStackKeyClass = findFirstClass(ITEM_STACK_KEY_CLASS_NAMES);
            if (dimensionsNetClass == null || itemStackKeyClass == null) {
                throw new ReflectiveOperationException("Missing required Beyond Dimensions API classes.");
            }

            Method getPrimaryNetFromPlayerMethod = findOptionalMethod(dimensionsNetClass, "getPrimaryNetFromPlayer", Player.class);
            Method getNetFromPlayerMethod = findOptionalMethod(dimensionsNetClass, "getNetFromPlayer", Player.class);
            if (getPrimaryNetFromPlayerMethod == null && getNetFromPlayerMethod == null) {
                throw new ReflectiveOperationException("Missing Beyond Dimensions player network lookup method.");
            }

            Method getNetFromIdMethod = findOptionalMethod(dimensionsNetClass, "getNetFromId", int.class);
            Method getAllNetFromPlayerMethod = findOptionalMethod(dimensionsNetClass, "getAllNetFromPlayer", Player.class);
            Method hasAnyNetMethod = findOptionalMethod(dimensionsNetClass, "hasAnyNet", Player.class);
            Method hasPrimaryNetMethod = findOptionalMethod(dimensionsNetClass, "hasPrimaryNet", Player.class);
            Method getIdMethod = findOptionalMethod(dimensionsNetClass, "getId");
            Method getNetworkNameMethod = findOptionalMethod(dimensionsNetClass, "getNetworkName");
            Method getPlayersMethod = findOptionalMethod(dimensionsNetClass, "getPlayers");
            // getMethod throws NoSuchMethodException where findOptionalMethod would return null,
            // which makes this lookup required.
            Method getUnifiedStorageMethod = dimensionsNetClass.getMethod("getUnifiedStorage");
            Constructor<?> itemStackKeyConstructor = itemStackKeyClass.getConstructor(ItemStack.class);

            // Storage methods are searched on the declared return type of getUnifiedStorage, not
            // the runtime class, and are matched by name and parameter count only; among overloads
            // with the same count, the first in getMethods order wins.
            Class<?> storageClass = getUnifiedStorageMethod.getReturnType();
            Method insertMethod = findCompatibleMethod(storageClass, "insert", 3);
            Method hasStackMethod = findCompatibleMethod(storageClass, "hasStack", 1);
            Method getStorageMethod = findCompatibleMethod(storageClass, "getStorage", 0);

            // getKey and getAmount later apply these handles to the entries returned by getStorage
            // too, which works only while those entries are instances of the type declaring key
            // and amount.
            Method keyMethod = findCompatibleMethodByName(insertMethod.getReturnType(), "key");
            Method amountMethod = findCompatibleMethodByName(insertMethod.getReturnType(), "amount");
            // Optional here, but available() requires it, so an instance resolved without
            // copyStack still reports unavailable.
            Method copyStackMethod = findOptionalMethod(itemStackKeyClass, "copyStack");

            return new BeyondDimensionsApiAccess(
                dimensionsNetClass,
                itemStackKeyClass,
                getPrimaryNetFromPlayerMethod,
                getNetFromPlayerMethod,
                getNetFromIdMethod,
                getAllNetFromPlayerMethod,
                hasAnyNetMethod,
                hasPrimaryNetMethod,
                getIdMethod,
                getNetworkNameMethod,
                getPlayersMethod,
                getUnifiedStorageMethod,
                itemStackKeyConstructor,
                insertMethod,
                hasStackMethod,
                getStorageMethod,
                keyMethod,
                amountMethod,
                copyStackMethod
            );
        } catch (Exception exception) {
            // The catch takes any Exception, so an IllegalStateException from findCompatibleMethod
            // also ends here and yields the all-null instance.
            LOGGER.error("Failed to resolve Beyond Dimensions compatibility layer.", exception);
            return unavailable();
        }
    }

    /**
     * True only when every handle the required operations call is present, including
     * copyStackMethod, which hasSameItem and snapshotStoredItems invoke.
     */
    boolean available() {
        return dimensionsNetClass != null
            && itemStackKeyClass != null
            && (getPrimaryNetFromPlayerMethod != null || getNetFromPlayerMethod != null)
            && getUnifiedStorageMethod != null
            && itemStackKeyConstructor != null
            && insertMethod != null
            && hasStackMethod != null
            && getStorageMethod != null
            && keyMethod != null
            && amountMethod != null
            && copyStackMethod != null;
    }

    /**
     * Prefers getPrimaryNetFromPlayer and falls back to getNetFromPlayer; both are called as
     * static methods with a null target.
     */
    Object getNetFromPlayer(ServerPlayer player) {
        Method lookupMethod = getPrimaryNetFromPlayerMethod != null ? getPrimaryNetFromPlayerMethod : getNetFromPlayerMethod;
        return invoke(lookupMethod, null, player);
    }

    /**
     * True when a network can be fetched by id and membership can be checked, either by id through
     * getAllNetFromPlayer or through the target's getPlayers list.
     */
    boolean supportsTargetNetwork() {
        return getNetFromIdMethod != null
            && (getAllNetFromPlayerMethod != null || getPlayersMethod != null)
            && getIdMethod != null;
    }

    /**
     * A negative id is treated as no network and returns null without calling the API; -1 is also
     * what getNetworkId returns when an id can't be read.
     */
    Object getNetFromId(int networkId) {
        if (getNetFromIdMethod == null || networkId < 0) {
            return null;
        }
        return invoke(getNetFromIdMethod, null, networkId);
    }

    /**
     * Prefers comparing ids against the player's full network list: a target with id 7 passes if
     * any of the player's networks reports id 7. If that call does not return an Iterable, it
     * falls through to the getPlayers check on the target.
     */
    boolean playerCanUseNetwork(ServerPlayer player, Object targetNet) {
        if (targetNet == null) {
            return false;
        }

        if (getAllNetFromPlayerMethod != null && getIdMethod != null) {
            Object value = invoke(getAllNetFromPlayerMethod, null, player);
            if (value instanceof Iterable<?> nets) {
                int targetId = getNetworkId(targetNet);
                for (Object network : nets) {
                    if (getNetworkId(network) == targetId) {
                        return true;
                    }
                }
                // Once a network list is obtained, absence from it is final and getPlayers is not
                // consulted.
                return false;
            }
        }

        if (getPlayersMethod != null) {
            Object value = invoke(getPlayersMethod, targetNet);
            // Entries are compared to the player's UUID with equals, so only UUID elements can
            // match.
            return value instanceof Iterable<?> players && containsUuid(players, player.getUUID());
        }

        return false;
    }

    /**
     * Reports false when the method is missing or returns anything but Boolean true.
     */
    boolean hasAnyNet(ServerPlayer player) {
        if (hasAnyNetMethod == null) {
            return false;
        }
        Object value = invoke(hasAnyNetMethod, null, player);
        return value instanceof Boolean result && result;
    }

    /**
     * A missing method yields true, the opposite default to hasAnyNet, so a check that can't be
     * made does not block callers that gate on it.
     */
    boolean hasPrimaryNet(ServerPlayer player) {
        if (hasPrimaryNetMethod == null) {
            return true;
        }
        Object value = invoke(hasPrimaryNetMethod, null, player);
        return value instanceof Boolean result && result;
    }

    /**
     * Falls back in order: the network's own Component name, then a translatable message carrying
     * the numeric id, then a generic unknown message. A result of the wrong type drops to the next
     * step.
     */
    Component getNetworkName(Object net) {
        if (getNetworkNameMethod != null) {
            Object value = invoke(getNetworkNameMethod, net);
            if (value instanceof Component component) {
                return component;
            }
        }

        if (getIdMethod != null) {
            Object value = invoke(getIdMethod, net);
            if (value instanceof Number number) {
                return Component.translatable("message.beyondstorage.network_id", number.intValue());
            }
        }

        return Component.translatable("message.beyondstorage.network_unknown");
    }

    /**
     * -1 serves as the no-id value for a null net, a missing method or a non-Number result;
     * getNetFromId rejects it.
     */
    int getNetworkId(Object net) {
        if (getIdMethod == null || net == null) {
            return -1;
        }
        Object value = invoke(getIdMethod, net);
        return value instanceof Number number ? number.intValue() : -1;
    }

    Object getUnifiedStorage(Object net) {
        return invoke(getUnifiedStorageMethod, net);
    }

    /**
     * Any constructor failure, including an exception thrown inside the key's constructor, is
     * rethrown as IllegalStateException.
     */
    Object createItemStackKey(ItemStack stack) {
        try {
            return itemStackKeyConstructor.newInstance(stack);
        } catch (Exception exception) {
            throw new IllegalStateException("Failed to create ItemStackKey.", exception);
        }
    }

    /**
     * amount and simulate travel as boxed Long and Boolean, which Method.invoke unwraps for
     * primitive parameters; the returned object is the type that getKey and getAmount read.
     */
    Object insert(Object storage, Object key, long amount, boolean simulate) {
        return invoke(insertMethod, storage, key, amount, simulate);
    }

    boolean hasStack(Object storage, Object key) {
        Object value = invoke(hasStackMethod, storage, key);
        return value instanceof Boolean result && result;
    }

    /**
     * Matches by Item alone, so a stored stack that differs from stack only in data or count still
     * counts as the same item.
     */
    boolean hasSameItem(Object storage, ItemStack stack) {
        Object value = invoke(getStorageMethod, storage);
        if (!(value instanceof List<?> entries)) {
            return false;
        }

        for (Object entry : entries) {
            // getAmount returns 0 for a non-numeric amount, so such entries are skipped along with
            // empty ones.
            if (getAmount(entry) <= 0L) {
                continue;
            }

            Object key = getKey(entry);
            // Keys of any other class are skipped before copyStack is invoked on them.
            if (!isItemStackKey(key)) {
                continue;
            }

            Object storedStack = invoke(copyStackMethod, key);
            if (storedStack instanceof ItemStack itemStack && itemStack.getItem() == stack.getItem()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns a new set of the distinct Items held in positive-amount item-key entries, empty when
     * getStorage does not return a List. Unlike hasSameItem, it also drops copied stacks that are
     * empty.
     */
    Set<Item> snapshotStoredItems(Object storage) {
        Set<Item> items = new HashSet<>();
        Object value = invoke(getStorageMethod, storage);
        if (!(value instanceof List<?> entries)) {
            return items;
        }

        for (Object entry : entries) {
            if (getAmount(entry) <= 0L) {
                continue;
            }

            Object key = getKey(entry);
            if (!isItemStackKey(key)) {
                continue;
            }

            Object storedStack = invoke(copyStackMethod, key);
            if (storedStack instanceof ItemStack itemStack && !itemStack.isEmpty()) {
                items.add(itemStack.getItem());
            }
        }

        return items;
    }

    Object getKey(Object keyAmount) {
        return invoke(keyMethod, keyAmount);
    }

    long getAmount(Object keyAmount) {
        Object value = invoke(amountMethod, keyAmount);
        return value instanceof Number number ? number.longValue() : 0L;
    }

    boolean isItemStackKey(Object value) {
        return value != null && itemStackKeyClass.isInstance(value);
    }

    /**
     * With every handle null, available() is false and the guarded lookups return their fallback
     * values.
     */
    private static BeyondDimensionsApiAccess unavailable() {
        return new BeyondDimensionsApiAccess(
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        );
    }

    /**
     * Returns null instead of throwing when no candidate loads, which resolve turns into its
     * missing-classes error.
     */
    private static Class<?> findFirstClass(String[] candidates) {
        for (String candidate : candidates) {
            try {
                return Class.forName(candidate);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return null;
    }

    /**
     * Throws IllegalStateException rather than returning null, so resolve treats every method
     * found through here as required.
     */
    private static Method findCompatibleMethod(Class<?> owner, String name, int parameterCount) {
        return Arrays.stream(owner.getMethods())
            .filter(method -> method.getName().equals(name))
            .filter(method -> method.getParameterCount() == parameterCount)
            .findFirst()
            .orElseThrow(() -> new IllegalStateException("Failed to find method " + name));
    }

    /**
     * Same matching as findCompatibleMethod, fixed to zero parameters.
     */
    private static Method findCompatibleMethodByName(Class<?> owner, String name) {
        return Arrays.stream(owner.getMethods())
            .filter(method -> method.getName().equals(name))
            .filter(method -> method.getParameterCount() == 0)
            .findFirst()
            .orElseThrow(() -> new IllegalStateException("Failed to find method " + name));
    }

    /**
     * Exact public signature lookup; only NoSuchMethodException maps to null, other errors
     * propagate.
     */
    private static Method findOptionalMethod(Class<?> owner, String name, Class<?>... parameterTypes) {
        try {
            return owner.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    /**
     * Static API methods pass a null target. Every failure, including an InvocationTargetException
     * that wraps an exception thrown by the API, becomes an IllegalStateException naming the
     * method.
     */
    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (Exception exception) {
            throw new IllegalStateException("Failed to invoke method: " + method.getName(), exception);
        }
    }

    /**
     * Linear scan using the UUID's equals, so null elements never match.
     */
    private static boolean containsUuid(Iterable<?> values, UUID uuid) {
        for (Object value : values) {
            if (uuid.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
