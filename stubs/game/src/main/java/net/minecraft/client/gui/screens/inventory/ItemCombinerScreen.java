/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class ItemCombinerScreen<T extends AbstractContainerMenu> extends Screen {
    private final T menu;

    protected ItemCombinerScreen(T menu, Inventory inventory, Component title, Identifier texture) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() { return menu; }
}
