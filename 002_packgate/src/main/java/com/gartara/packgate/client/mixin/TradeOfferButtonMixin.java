/*
 * Replaces the default sprite of the merchant screen's trade offer buttons with custom sprites
 * from the loaded resources, and keeps vanilla rendering for every other button. An exact
 * class-name match limits it to that nested class. A resource lookup then confirms that all three
 * textures exist. The sprite is chosen from the button's active and hover state and drawn over the
 * button's bounds and alpha, and then vanilla drawing is cancelled.
 */
package com.gartara.packgate.client.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.ARGB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractButton.class)
public abstract class TradeOfferButtonMixin {
    @Inject(method = "extractDefaultSprite", at = @At("HEAD"), cancellable = true, require = 1)
    private void mcworld$tradePaper(GuiGraphicsExtractor graphics, CallbackInfo callback) {
        // Only the merchant screen's trade offer buttons get the paper sprite.
        if (!getClass().getName().equals("net.minecraft.client.gui.screens.inventory.MerchantScreen$TradeOfferButton")) {
            return;
        }

        // Replace the sprite only when all three variants are available;
        // otherwise keep vanilla's button.
        ResourceManager resources = Minecraft.getInstance().getResourceManager();
        // These lookups repeat on every draw of a trade button and check the files under
        // textures/gui/sprites, while the draw below names the sprite id without that prefix or
        // the .png suffix.
        for (String suffix : new String[] { "", "_highlighted", "_disabled" }) {
            if (resources.getResource(Identifier.parse("minecraft:textures/gui/sprites/widget/mcworld_trade_offer" + suffix + ".png")).isEmpty()) {
                return;
            }
        }

        AbstractButton self = (AbstractButton)(Object)this;
        // Disabled wins over hover: an inactive button that is hovered still uses _disabled, an
        // active hovered or focused one uses _highlighted, and otherwise the plain sprite is used.
        String suffix = !self.active ? "_disabled" : (self.isHoveredOrFocused() ? "_highlighted" : "");
        graphics.blitSprite(
                RenderPipelines.GUI_TEXTURED,
                Identifier.parse("minecraft:widget/mcworld_trade_offer" + suffix),
                self.getX(),
                self.getY(),
                self.getWidth(),
                self.getHeight(),
                ARGB.white(self.getAlpha())
        );
        // Cancelling skips vanilla's own sprite draw, so the paper sprite is not drawn over.
        callback.cancel();
    }
}
