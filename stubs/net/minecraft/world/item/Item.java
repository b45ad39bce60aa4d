// Stand-in for Minecraft's item: one shared instance per item id.
package net.minecraft.world.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Item {
    private static final Map<String, Item> ITEMS = new ConcurrentHashMap<>();
    private final String id;

    private Item(String id) {
        this.id = id;
    }

    /** The item with an id such as minecraft:diamond (a bare path takes the minecraft namespace). */
    public static Item byId(String id) {
        // Any new id makes an item here; Minecraft's item registry is fixed.
        return ITEMS.computeIfAbsent(id.contains(":") ? id : "minecraft:" + id, Item::new);
    }

    @Override
    public String toString() {
        return id;
    }
}
