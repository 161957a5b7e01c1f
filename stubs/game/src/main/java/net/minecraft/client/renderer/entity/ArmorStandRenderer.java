/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.ArmorStandRenderState;
import net.minecraft.world.entity.decoration.ArmorStand;

public class ArmorStandRenderer extends EntityRenderer<ArmorStand, ArmorStandRenderState> {
    @Override public ArmorStandRenderState createRenderState() { return new ArmorStandRenderState(); }
}
