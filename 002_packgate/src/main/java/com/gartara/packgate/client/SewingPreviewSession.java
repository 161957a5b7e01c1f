/*
 * Gates the sewing preview on payloads from the server. initialize registers the codec and a
 * receiver that runs accept on the client thread, plus a disconnect hook. A valid show payload
 * (action 1) binds the connection, the open SmithingScreen, its container id and a token; a clear
 * payload (action 0) must repeat the connection, container and token to remove that binding. Only
 * one binding is held, and a new show replaces it. SewingPreview asks permits each update, and
 * closed drops the binding for a closing screen.
 */
package com.gartara.packgate.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.SmithingScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client-side presentation gate for {@code mcworld:sewing_preview}.
 *
 * <p>A valid show payload binds the preview to the open Smithing Table screen whose menu
 * has the payload's container id. The binding ends on a matching clear payload, on
 * disconnect, or when that screen is closed or no longer the open screen.</p>
 */
public final class SewingPreviewSession {
    private static Binding active;

    private SewingPreviewSession() {}

    public static void initialize() {
        PayloadTypeRegistry.clientboundPlay().register(Payload.TYPE, Payload.CODEC);
        ClientPlayNetworking.registerGlobalReceiver(Payload.TYPE, (payload, context) -> {
            // The connection is captured on the network thread, so accept can ignore payloads that
            // land after the client has changed connection.
            ClientPacketListener connection = context.player().connection;
            context.client().execute(() -> accept(context.client(), connection, payload));
        });
        ClientPlayConnectionEvents.DISCONNECT.register((connection, client) -> {
            // Only a binding made on the disconnecting connection is cleared.
            if (active != null && active.connection == connection) active = null;
        });
    }

    private static void accept(Minecraft client, ClientPacketListener connection, Payload payload) {
        // Codec failures arrive here as INVALID, which fails valid(), so they are dropped along
        // with payloads from a stale connection.
        if (!payload.valid() || client.getConnection() != connection) return;
        // Action 0 clears the matching binding; action 1 binds the open screen.
        if (payload.action == 0) {
            if (active != null && active.connection == connection
                    && active.container == payload.container && active.token == payload.token) {
                active = null;
            }
            return;
        }
        // A show payload is ignored unless its container matches the open smithing menu. With
        // payload container 7 and menu id 8, nothing changes and any earlier binding stays.
        if (!(client.gui.screen() instanceof SmithingScreen screen)
                || screen.getMenu().containerId != payload.container) return;
        active = new Binding(connection, screen, payload.container, payload.token);
    }

    public static boolean permits(SmithingScreen screen) {
        Minecraft client = Minecraft.getInstance();
        // Every condition must still hold on each call, so replacing the screen disables the
        // preview even while the binding remains.
        return active != null && active.connection == client.getConnection()
                && active.screen == screen && active.container == screen.getMenu().containerId
                && client.gui.screen() == screen;
    }

    public static void closed(SmithingScreen screen) {
        if (active != null && active.screen == screen) active = null;
    }

    /** Wire format: version byte (1), container id, token, action byte (0 or 1). */
    public record Payload(int container, long token, int action) implements CustomPacketPayload {
        public static final Type<Payload> TYPE =
                new Type<>(Identifier.parse("mcworld:sewing_preview"));
        /**
         * Its fields fail valid(), so a malformed packet never binds or clears anything.
         */
        private static final Payload INVALID = new Payload(-1, 0, -1);
        public static final StreamCodec<RegistryFriendlyByteBuf, Payload> CODEC =
                new StreamCodec<>() {
            @Override
            public Payload decode(RegistryFriendlyByteBuf buf) {
                // 14 bytes is 1 + 4 + 8 + 1. Any other length is drained so the whole buffer
                // counts as read, then decoded as INVALID.
                if (buf.readableBytes() != 14) {
                    buf.skipBytes(buf.readableBytes());
                    return INVALID;
                }
                int version = buf.readUnsignedByte();
                int container = buf.readInt();
                long token = buf.readLong();
                int action = buf.readUnsignedByte();
                // Version 1, a positive container and token, and action 0 or 1; anything else
                // becomes INVALID.
                return version == 1 && container > 0 && token > 0
                        && (action == 0 || action == 1)
                        ? new Payload(container, token, action) : INVALID;
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buf, Payload value) {
                // Writes the same layout decode reads, without checking the fields.
                buf.writeByte(1).writeInt(value.container).writeLong(value.token)
                        .writeByte(value.action);
            }
        };

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        private boolean valid() {
            return container > 0 && token > 0 && (action == 0 || action == 1);
        }
    }

    private record Binding(ClientPacketListener connection, SmithingScreen screen,
            int container, long token) {}
}
