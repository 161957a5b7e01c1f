/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;

public final class EntityRenderDispatcher {
    private final ArmorStandRenderer armorStands = new ArmorStandRenderer();

    public EntityRenderer<?, ?> getRenderer(Entity entity) { return entity instanceof ArmorStand ? armorStands : null; }
}
