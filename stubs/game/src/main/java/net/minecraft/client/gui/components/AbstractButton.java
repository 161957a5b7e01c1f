/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.client.gui.components;

public abstract class AbstractButton {
    public boolean active = true;
    private int x, y, width, height;
    private boolean hovered;

    public boolean isHoveredOrFocused() { return hovered; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public float getAlpha() { return 1f; }
}
