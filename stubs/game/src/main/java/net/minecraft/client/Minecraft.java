/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.packs.resources.ResourceManager;

import java.util.Optional;

/** The client: the server it is joined to, its connection and player, and the open screen. */
public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Gui gui = new Gui();
    public ClientLevel level;
    public LocalPlayer player;
    private ServerData currentServer;
    private ClientPacketListener connection;
    private ResourceManager resources = id -> Optional.empty();
    private final EntityRenderDispatcher renderers = new EntityRenderDispatcher();

    public static Minecraft getInstance() { return INSTANCE; }
    public ServerData getCurrentServer() { return currentServer; }
    public ClientPacketListener getConnection() { return connection; }
    public ResourceManager getResourceManager() { return resources; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return renderers; }
    /** Runs the task at once: the stand-in has a single thread. */
    public void execute(Runnable task) { task.run(); }

    /** Host side: joins a server with a new connection, player and level. */
    public void join(ServerData server) {
        disconnect();
        currentServer = server;
        connection = new ClientPacketListener();
        player = new LocalPlayer(connection);
        level = new ClientLevel();
    }

    /** Host side: leaves the server, telling the disconnect listeners first. */
    public void disconnect() {
        if (connection != null) ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(connection, this));
        currentServer = null; connection = null; player = null; level = null;
    }

    /** Host side: the resources the client has loaded. */
    public void setResourceManager(ResourceManager resources) { this.resources = resources; }
}
