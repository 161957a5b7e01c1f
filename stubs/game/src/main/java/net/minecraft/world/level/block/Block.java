/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.world.level.block;

public class Block {
    private final String name;

    public Block(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
