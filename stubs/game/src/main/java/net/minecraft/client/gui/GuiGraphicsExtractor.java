/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.client.gui;

import net.minecraft.resources.Identifier;

/** Records nothing: drawing belongs to the game's renderer. */
public class GuiGraphicsExtractor {
    public void fill(int x1, int y1, int x2, int y2, int color) { }
    public void blitSprite(String pipeline, Identifier sprite, int x, int y, int width, int height, int color) { }
}
