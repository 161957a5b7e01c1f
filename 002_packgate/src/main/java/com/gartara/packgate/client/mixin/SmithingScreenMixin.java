/*
 * Lets a SewingPreview supply the smithing screen's armor stand preview state and ties the
 * preview's lifetime to the screen. At the start of every background pass, the preview receives
 * the screen and the current state and returns the state to keep. Because that field is final in
 * the target, @Mutable is needed to reassign it. When the screen is removed, the session is closed
 * and the preview is released before the inherited removal logic runs.
 */
package com.gartara.packgate.client.mixin;

import com.gartara.packgate.client.SewingPreview;
import com.gartara.packgate.client.SewingPreviewSession;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.ItemCombinerScreen;
import net.minecraft.client.gui.screens.inventory.SmithingScreen;
import net.minecraft.client.renderer.entity.state.ArmorStandRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.SmithingMenu;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SmithingScreen.class)
public abstract class SmithingScreenMixin extends ItemCombinerScreen<SmithingMenu> {
    @Shadow
    @Final
    @Mutable
    private ArmorStandRenderState armorStandPreview;

    @Unique
    private final SewingPreview mcworld$sewingPreview = new SewingPreview();

    /**
     * Declared so the mixin compiles as an ItemCombinerScreen subclass; it passes the default
     * smithing container texture.
     */
    protected SmithingScreenMixin(
            SmithingMenu menu,
            Inventory inventory,
            Component title
    ) {
        super(menu, inventory, title, Identifier.withDefaultNamespace("textures/gui/container/smithing.png"));
    }

    /**
     * The HEAD placement swaps the state in before the rest of extractBackground runs, and require
     * = 1 makes a missing target fail at mixin application.
     */
    @Inject(method = "extractBackground", at = @At("HEAD"), require = 1)
    private void mcworld$nativeSewingState(
            GuiGraphicsExtractor graphics,
            int mouseX,
            int mouseY,
            float partialTick,
            CallbackInfo callback
    ) {
        // Let the sewing preview supply the armor stand state for this frame.
        armorStandPreview = mcworld$sewingPreview.update((SmithingScreen)(Object)this, armorStandPreview);
    }

    /**
     * Overrides the inherited removed(); calling super last keeps the parent's cleanup after the
     * sewing teardown.
     */
    @Override
    public void removed() {
        // End the sewing session before releasing the preview's resources.
        SewingPreviewSession.closed((SmithingScreen)(Object)this);
        mcworld$sewingPreview.close();
        super.removed();
    }
}
