/*
 * Registers the two pack-gate payload types and answers challenges only from servers whose host is
 * on a local allow-list. On a challenge, it decodes the message, checks the pack id, collects the
 * id and version of every loaded mod, and sends an encoded report back. The allow-list is read
 * once at initialization from a properties file, which is created with defaults if it is missing.
 * Per-connection state, made of the last nonce and a reply count, limits answers to three per
 * connection and skips a repeated nonce.
 */
package com.gartara.packgate.client;

import com.gartara.packgate.Protocol;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PackGateClient implements ClientModInitializer {
    private static final Logger LOG = LoggerFactory.getLogger("MCWorldPackGate");
    private static final String PACK_ID = "mcworld-base-1.0.0-gate-test";
    /**
     * The list stays empty until loadHosts succeeds, and an empty list means no report is ever
     * sent.
     */
    private Set<String> allowedHosts = Set.of();
    private int replies;
    private Object lastConnection;
    private byte[] lastNonce;

    @Override public void onInitializeClient() {
        SewingPreviewSession.initialize();
        loadHosts();
        PayloadTypeRegistry.clientboundPlay().register(ChallengePayload.TYPE, ChallengePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ReportPayload.TYPE, ReportPayload.CODEC);
        ClientPlayNetworking.registerGlobalReceiver(ChallengePayload.TYPE, (payload, context) -> {
            ServerData server = context.client().getCurrentServer();
            // A server with no ServerData, or whose host is not listed, is ignored without
            // logging.
            if (server == null || !allowedHosts.contains(host(server.ip))) return;
            ClientPacketListener connection = context.client().getConnection();
            // Identity comparison detects a new connection object. The nonce and reply count are
            // then reset, so the limits apply per connection.
            if (lastConnection != connection) { lastConnection = connection; lastNonce = null; replies = 0; }
            // At most three reports are sent per connection. canSend is false when the server has
            // not registered the report channel.
            if (replies >= 3 || !ClientPlayNetworking.canSend(ReportPayload.TYPE)) return;
            try {
                Protocol.Challenge challenge = Protocol.decodeChallenge(payload.bytes());
                // A challenge for another pack, or one repeating the last nonce, is dropped
                // without using up a reply.
                if (!PACK_ID.equals(challenge.packId()) || Arrays.equals(lastNonce, challenge.nonce())) return;
                Map<String, String> mods = new TreeMap<>();
                FabricLoader.getInstance().getAllMods().forEach(mod -> mods.put(
                    mod.getMetadata().getId(), mod.getMetadata().getVersion().getFriendlyString()));
                byte[] response = Protocol.encodeReport(new Protocol.Report(challenge.nonce(), PACK_ID, mods));
                // State is updated only after encoding succeeds, so a failed attempt does not
                // count toward the limit of three.
                lastNonce = challenge.nonce();
                replies++;
                ClientPlayNetworking.send(new ReportPayload(response));
                LOG.info("Comunicada lista de {} componentes al servidor autorizado; no certifica ausencia de trampas.", mods.size());
            } catch (IOException | IllegalArgumentException exception) {
                LOG.warn("No se pudo completar la comprobacion del pack; revisa la instalacion.");
            }
        });
    }

    static String host(String address) {
        // The scheme prefix makes URI parse "host:port" as an authority, so "Play.Example:25565"
        // becomes "play.example". Input that cannot be parsed gives "", which is never on the
        // list.
        try { String host = new URI("minecraft://" + address).getHost(); return host == null ? "" : host.toLowerCase(Locale.ROOT); }
        catch (Exception ignored) { return ""; }
    }

    private void loadHosts() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("mcworld-packgate-client.properties");
        Properties properties = new Properties();
        try {
            // On first run, defaults are written and then read back through the same path as a
            // user-edited file.
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                properties.setProperty("allowed-servers", "www.servidor.example,servidor.example,127.0.0.1,localhost");
                try (Writer writer = Files.newBufferedWriter(file)) { properties.store(writer, "Servidores autorizados para recibir IDs y versiones de mods. Prototipo de laboratorio."); }
            }
            try (Reader reader = Files.newBufferedReader(file)) { properties.load(reader); }
            Set<String> hosts = new HashSet<>();
            for (String item : properties.getProperty("allowed-servers", "").split(",")) {
                // Config entries are normalized by host(), just like server addresses, so a port
                // or uppercase letters in the file still match.
                String host = host(item.trim());
                if (!host.isEmpty()) hosts.add(host);
            }
            allowedHosts = Set.copyOf(hosts);
        } catch (IOException exception) {
            // A read failure leaves the list empty, which turns reporting off.
            allowedHosts = Set.of();
            LOG.warn("No se pudo cargar la lista de servidores autorizados; no se enviaran informes.");
        }
    }

    public record ChallengePayload(byte[] bytes) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ChallengePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse(Protocol.CHALLENGE_CHANNEL));
        public static final StreamCodec<RegistryFriendlyByteBuf, ChallengePayload> CODEC = new StreamCodec<>() {
            @Override public ChallengePayload decode(RegistryFriendlyByteBuf buffer) {
                // A valid challenge is at most 4+1+16+1+64 = 86 bytes, so 128 leaves room. Larger
                // payloads are rejected before copying.
                int size = buffer.readableBytes(); if (size > 128) throw new IllegalArgumentException("Comprobacion demasiado grande");
                // Only the raw bytes are copied here, and their content is validated later by
                // Protocol.decodeChallenge.
                byte[] bytes = new byte[size]; buffer.readBytes(bytes); return new ChallengePayload(bytes);
            }
            @Override public void encode(RegistryFriendlyByteBuf buffer, ChallengePayload payload) { buffer.writeBytes(payload.bytes()); }
        };
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record ReportPayload(byte[] bytes) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ReportPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse(Protocol.REPORT_CHANNEL));
        public static final StreamCodec<RegistryFriendlyByteBuf, ReportPayload> CODEC = new StreamCodec<>() {
            @Override public ReportPayload decode(RegistryFriendlyByteBuf buffer) {
                // The cap matches Protocol.MAX_BYTES, the largest report the decoder accepts.
                int size = buffer.readableBytes(); if (size > Protocol.MAX_BYTES) throw new IllegalArgumentException("Informe demasiado grande");
                byte[] bytes = new byte[size]; buffer.readBytes(bytes); return new ReportPayload(bytes);
            }
            @Override public void encode(RegistryFriendlyByteBuf buffer, ReportPayload payload) { buffer.writeBytes(payload.bytes()); }
        };
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
