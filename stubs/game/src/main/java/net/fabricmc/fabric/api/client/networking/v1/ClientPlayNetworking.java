/* Stand-in for Fabric API: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Receivers are kept per channel; receive decodes incoming bytes with the clientbound codec and
 * hands the payload on, and send encodes with the serverbound codec and records what was sent.
 */
public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<CustomPacketPayload>> RECEIVERS = new ConcurrentHashMap<>();
    private static final List<Sent> SENT = new ArrayList<>();
    private static final Context CONTEXT = new Context() {
        @Override public Minecraft client() { return Minecraft.getInstance(); }
        @Override public LocalPlayer player() { return Minecraft.getInstance().player; }
    };

    private ClientPlayNetworking() { }

    @FunctionalInterface public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        Minecraft client();
        LocalPlayer player();
    }

    /** One payload the client sent: its channel and its encoded bytes. */
    public record Sent(Identifier channel, byte[] bytes) { }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), (PlayPayloadHandler<CustomPacketPayload>) handler) == null;
    }

    /** True while connected and the channel has a serverbound codec. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return Minecraft.getInstance().getConnection() != null && PayloadTypeRegistry.serverboundPlay().codec(type.id()) != null;
    }

    public static void send(CustomPacketPayload payload) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = PayloadTypeRegistry.serverboundPlay().codec(payload.type().id());
        if (codec == null) throw new IllegalStateException("Canal sin registrar: " + payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(new byte[0]);
        codec.encode(buffer, payload);
        synchronized (SENT) { SENT.add(new Sent(payload.type().id(), buffer.toByteArray())); }
    }

    /** Host side: a packet arrived from the server on channel; false when nothing handles it. */
    public static boolean receive(Identifier channel, byte[] bytes) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = PayloadTypeRegistry.clientboundPlay().codec(channel);
        PlayPayloadHandler<CustomPacketPayload> handler = RECEIVERS.get(channel);
        if (codec == null || handler == null) return false;
        handler.receive(codec.decode(new RegistryFriendlyByteBuf(bytes)), CONTEXT);
        return true;
    }

    /** Host side: everything sent so far, oldest first. */
    public static List<Sent> sent() { synchronized (SENT) { return List.copyOf(SENT); } }
}
