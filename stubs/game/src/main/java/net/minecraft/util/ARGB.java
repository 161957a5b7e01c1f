/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.util;

public final class ARGB {
    private ARGB() { }

    /** White with the given opacity from 0 to 1. */
    public static int white(float alpha) { return Math.round(Math.max(0f, Math.min(1f, alpha)) * 255) << 24 | 0xFFFFFF; }
}
