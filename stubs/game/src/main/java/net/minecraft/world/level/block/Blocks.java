/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block NOTE_BLOCK = new Block("minecraft:note_block");

    private Blocks() { }
}
