/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.client.multiplayer;

public final class ServerData {
    public final String name;
    public final String ip;

    public ServerData(String name, String ip) { this.name = name; this.ip = ip; }
}
