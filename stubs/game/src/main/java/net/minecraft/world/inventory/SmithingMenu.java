/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.world.inventory;

import java.util.List;

/** Template, base, addition and result slots, in that order. */
public class SmithingMenu extends AbstractContainerMenu {
    public SmithingMenu(int containerId) {
        super(containerId, List.of(new Slot(8, 48), new Slot(26, 48), new Slot(44, 48), new Slot(98, 48)));
    }
}
