/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.core.registries;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Map<Identifier, Block> BLOCK = Map.of(Identifier.parse("minecraft:note_block"), Blocks.NOTE_BLOCK);

    private BuiltInRegistries() { }
}
