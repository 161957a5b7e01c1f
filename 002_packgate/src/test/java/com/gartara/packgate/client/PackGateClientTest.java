package com.gartara.packgate.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartara.packgate.Protocol;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackGateClientTest {
    @TempDir Path config;

    private static int challenge(int seed) throws Exception {
        byte[] nonce = new byte[16];
        nonce[0] = (byte) seed;
        int before = ClientPlayNetworking.sent().size();
        ClientPlayNetworking.receive(Identifier.parse(Protocol.CHALLENGE_CHANNEL),
                Protocol.encodeChallenge(new Protocol.Challenge(nonce, "mcworld-base-1.0.0-gate-test")));
        return ClientPlayNetworking.sent().size() - before;
    }

    @Test void answersAllowedServersThreeTimesPerConnection() throws Exception {
        System.setProperty("fabric.configDir", config.toString());
        FabricLoader.getInstance().addMod("litha", "1.0.0");
        new PackGateClient().onInitializeClient();
        assertTrue(Files.exists(config.resolve("mcworld-packgate-client.properties")));

        Minecraft.getInstance().join(new ServerData("otro", "otro.example:25565"));
        assertEquals(0, challenge(1));
        Minecraft.getInstance().join(new ServerData("MC-WORLD", "WWW.Servidor.example:25565"));
        assertEquals(1, challenge(1));
        assertEquals(0, challenge(1));
        assertEquals(2, challenge(2) + challenge(3));
        assertEquals(0, challenge(4));
        Protocol.Report report = Protocol.decodeReport(ClientPlayNetworking.sent().get(0).bytes());
        assertEquals("1.0.0", report.mods().get("litha"));
        Minecraft.getInstance().join(new ServerData("MC-WORLD", "servidor.example"));
        assertEquals(1, challenge(4));
    }
}
