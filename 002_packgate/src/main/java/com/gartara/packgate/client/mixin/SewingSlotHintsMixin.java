/*
 * Changes two onboarding cues of the smithing screen when it is the sewing screen with a permitted
 * preview session. Those cues are the tooltip read from the missing-template field and the first
 * cycling slot silhouette. Both redirects go through one check, which compares the screen title
 * text and asks SewingPreviewSession. A per-screen SewingToolboxHint draws the replacement
 * outline. When the check fails, or the hint draws nothing, the vanilla tooltip and silhouette are
 * used.
 */
package com.gartara.packgate.client.mixin;

import com.gartara.packgate.client.SewingPreviewSession;
import com.gartara.packgate.client.SewingToolboxHint;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.CyclingSlotBackground;
import net.minecraft.client.gui.screens.inventory.SmithingScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(SmithingScreen.class)
public abstract class SewingSlotHintsMixin {
    @Shadow
    @Final
    private static Component MISSING_TEMPLATE_TOOLTIP;

    /**
     * A literal rather than a translation key, so this text does not change with the client
     * language.
     */
    @Unique
    private static final Component MCWORLD_TOOLBOX_TOOLTIP = Component.literal("Coloca tu caja de herramientas");
    /**
     * Held as an instance field, so each SmithingScreen object gets its own hint.
     */
    @Unique
    private final SewingToolboxHint mcworld$toolboxHint = new SewingToolboxHint();

    @Unique
    private boolean mcworld$isAuthorizedSewing() {
        // The double cast is needed because the mixin class is not a SmithingScreen subtype at
        // compile time, while at runtime this is the screen.
        SmithingScreen self = (SmithingScreen)(Object)this;
        // Only the sewing screen with a permitted preview session gets the
        // sewing-specific overlays; other smithing screens stay vanilla.
        return self.getTitle().getString().equals("MC-WORLD Costura")
                && SewingPreviewSession.permits(self);
    }

    /**
     * Every GETSTATIC of the field inside extractOnboardingTooltips is routed here, and require =
     * 1 makes mixin application fail if no such read is found.
     */
    @Redirect(
            method = "extractOnboardingTooltips",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/client/gui/screens/inventory/SmithingScreen;MISSING_TEMPLATE_TOOLTIP:Lnet/minecraft/network/chat/Component;",
                    opcode = Opcodes.GETSTATIC
            ),
            require = 1
    )
    private Component mcworld$toolboxTooltip() {
        // Returning the shadowed original keeps vanilla's tooltip for any screen that fails the
        // check.
        return mcworld$isAuthorizedSewing() ? MCWORLD_TOOLBOX_TOOLTIP : MISSING_TEMPLATE_TOOLTIP;
    }

    /**
     * Only the first extractRenderState call (ordinal 0) in extractBackground is redirected, so
     * later cycling backgrounds are drawn untouched.
     */
    @Redirect(
            method = "extractBackground",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/screens/inventory/CyclingSlotBackground;extractRenderState(Lnet/minecraft/world/inventory/AbstractContainerMenu;Lnet/minecraft/client/gui/GuiGraphicsExtractor;FII)V",
                    ordinal = 0
            ),
            require = 1
    )
    private void mcworld$toolboxSilhouette(
            CyclingSlotBackground background,
            AbstractContainerMenu menu,
            GuiGraphicsExtractor graphics,
            float partialTick,
            int left,
            int top
    ) {
        // The toolbox outline replaces the template silhouette only when the
        // hint actually drew something; otherwise vanilla draws as usual.
        if (!mcworld$isAuthorizedSewing() || !mcworld$toolboxHint.draw((SmithingScreen)(Object)this, graphics, left, top)) {
            // Forwarding the original receiver and arguments reproduces the vanilla call exactly.
            background.extractRenderState(menu, graphics, partialTick, left, top);
        }
    }
}
