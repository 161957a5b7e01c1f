/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class Slot {
    public final int x;
    public final int y;
    private ItemStack item = ItemStack.EMPTY;

    public Slot(int x, int y) { this.x = x; this.y = y; }

    public ItemStack getItem() { return item; }
    public boolean hasItem() { return !item.isEmpty(); }
    /** Host side: puts a stack in the slot. */
    public void set(ItemStack stack) { item = stack; }
}
