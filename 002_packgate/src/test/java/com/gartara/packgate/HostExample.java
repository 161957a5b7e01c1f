/*
 * Host example: does the game's part of loading the client mod, on the stand-ins in stubs/game, and
 * plays a server that checks the pack. Run from the project root after the build:
 * mvn -q -pl 002_packgate exec:java
 */
package com.gartara.packgate;

import com.gartara.packgate.client.PackGateClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.resources.Identifier;

public final class HostExample {
    private static final String PACK = "mcworld-base-1.0.0-gate-test";

    public static void main(String[] arguments) throws Exception {
        Path config = Files.createTempDirectory("packgate-config");
        System.setProperty("fabric.configDir", config.toString());
        FabricLoader.getInstance().addMod("minecraft", "26.3");
        FabricLoader.getInstance().addMod("fabricloader", "0.20.1");
        FabricLoader.getInstance().addMod("mcworld-packgate", "0.1.0");
        new PackGateClient().onInitializeClient();
        Path written = config.resolve("mcworld-packgate-client.properties");
        System.out.println("Primer inicio, se escribió " + written + ":\n" + Files.readString(written));

        Policy policy = new Policy(PACK, Set.of("mcworld-packgate"), Map.of("minecraft", List.of("26.3"),
                "fabricloader", List.of("0.20.1"), "mcworld-packgate", List.of("0.1.0")));
        byte[] nonce = new byte[Protocol.NONCE_BYTES];
        new SecureRandom().nextBytes(nonce);
        Minecraft.getInstance().join(new ServerData("MC-WORLD", "www.servidor.example:25565"));
        challenge("Servidor autorizado", nonce, policy);
        challenge("Mismo nonce repetido", nonce, policy);
        Minecraft.getInstance().join(new ServerData("Otro", "otro.example"));
        new SecureRandom().nextBytes(nonce);
        challenge("Servidor fuera de la lista", nonce, policy);
    }

    private static void challenge(String title, byte[] nonce, Policy policy) throws Exception {
        int before = ClientPlayNetworking.sent().size();
        ClientPlayNetworking.receive(Identifier.parse(Protocol.CHALLENGE_CHANNEL),
                Protocol.encodeChallenge(new Protocol.Challenge(nonce, PACK)));
        List<ClientPlayNetworking.Sent> sent = ClientPlayNetworking.sent();
        if (sent.size() == before) { System.out.println(title + ": el cliente no respondió."); return; }
        Protocol.Report report = Protocol.decodeReport(sent.get(sent.size() - 1).bytes());
        String verdict = policy.evaluate(nonce, report);
        System.out.println(title + ": informe en " + sent.get(sent.size() - 1).channel() + " con " + report.mods()
                + " -> " + (verdict == null ? "aceptado" : "rechazado: " + verdict));
    }
}
