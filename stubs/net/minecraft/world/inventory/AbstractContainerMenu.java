// Stand-in for Minecraft's container menu: the slots of an open screen and its id.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected void addSlots(Container container) {
        for (int index = 0; index < container.getContainerSize(); index++) {
            slots.add(new Slot(container, index));
        }
    }

    /** A stand-in container never moves out of reach. */
    public boolean stillValid(Player player) {
        return true;
    }

    /** The client's screen shares this menu in the stand-in, so there is nothing to send. */
    public void broadcastChanges() {
    }
}
