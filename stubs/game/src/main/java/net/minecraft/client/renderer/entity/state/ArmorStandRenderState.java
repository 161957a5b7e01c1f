/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.client.renderer.entity.state;

public class ArmorStandRenderState extends EntityRenderState {
    public boolean showBasePlate = true;
    public boolean showArms;
    public float xRot;
    public float bodyRot;
}
