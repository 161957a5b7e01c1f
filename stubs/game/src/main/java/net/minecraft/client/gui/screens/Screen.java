/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public abstract class Screen {
    private final Component title;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }
    public void removed() { }
}
