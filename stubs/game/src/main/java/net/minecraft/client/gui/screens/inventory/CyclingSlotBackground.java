/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class CyclingSlotBackground {
    public void extractRenderState(AbstractContainerMenu menu, GuiGraphicsExtractor graphics, float partialTick, int left, int top) { }
}
