/*
 * Hooks the client model manager's reload so FloorModels re-reads its data from the resource
 * manager handed to each reload, before any of the manager's own reload work begins.
 */
package com.gartara.packgate.client.mixin;

import com.gartara.packgate.client.FloorModels;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ModelManager.class)
abstract class ModelReloadMixin {
    /**
     * Injecting at HEAD runs the read on the thread that calls reload, before the returned future
     * is built; the callback is never cancelled, so vanilla reloading proceeds unchanged
     * afterwards.
     */
    @Inject(method = "reload", at = @At("HEAD"))
    private void mcworld$readFloorModels(
            PreparableReloadListener.SharedState state,
            Executor backgroundExecutor,
            PreparableReloadListener.PreparationBarrier barrier,
            Executor gameExecutor,
            CallbackInfoReturnable<CompletableFuture<Void>> callback
    ) {
        FloorModels.reload(state.resourceManager());
    }
}
