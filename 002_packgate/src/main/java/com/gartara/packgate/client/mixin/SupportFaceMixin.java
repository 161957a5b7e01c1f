/*
 * Forces a block's top face to be drawn whenever the block above is one FloorModels reports as
 * exposing its support, so that face is not culled beneath such models.
 */
package com.gartara.packgate.client.mixin;

import com.gartara.packgate.client.FloorModels;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Block.class)
abstract class SupportFaceMixin {
    @Inject(method = "shouldRenderFace", at = @At("HEAD"), cancellable = true)
    private static void mcworld$keepSupportVisible(
            BlockState state,
            BlockState neighbor,
            Direction direction,
            CallbackInfoReturnable<Boolean> callback
    ) {
        // Only UP is checked, so side and bottom faces keep vanilla culling, and when the
        // condition is false the callback is left alone for vanilla to decide.
        if (direction == Direction.UP && FloorModels.exposesSupport(neighbor)) {
            callback.setReturnValue(Boolean.TRUE);
        }
    }
}
