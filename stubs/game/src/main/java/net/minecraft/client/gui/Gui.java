/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public final class Gui {
    private Screen screen;

    public Screen screen() { return screen; }

    /** Host side: opens a screen, or closes the open one with null. */
    public void setScreen(Screen next) {
        if (screen != null && screen != next) screen.removed();
        screen = next;
    }
}
