/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.world.inventory;

import java.util.List;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private final List<Slot> slots;

    protected AbstractContainerMenu(int containerId, List<Slot> slots) { this.containerId = containerId; this.slots = List.copyOf(slots); }

    public Slot getSlot(int index) { return slots.get(index); }
}
