/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.client.multiplayer;

/** One connection to a server; a new one is made for each join. */
public final class ClientPacketListener { }
