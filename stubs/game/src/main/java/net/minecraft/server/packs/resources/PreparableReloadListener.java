/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    record SharedState(ResourceManager resourceManager) { }

    interface PreparationBarrier { }
}
