package com.gartara.packgate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class ProtocolTest {
    private static final byte[] NONCE = new byte[16];

    @Test void challengeAndReportRoundTrip() throws IOException {
        Protocol.Challenge challenge = Protocol.decodeChallenge(Protocol.encodeChallenge(new Protocol.Challenge(NONCE, "pack-1.0")));
        assertEquals("pack-1.0", challenge.packId());
        Protocol.Report report = Protocol.decodeReport(Protocol.encodeReport(
                new Protocol.Report(NONCE, "pack-1.0", Map.of("minecraft", "26.3", "litha", "1.0.0"))));
        assertArrayEquals(NONCE, report.nonce());
        assertEquals(Map.of("minecraft", "26.3", "litha", "1.0.0"), report.mods());
    }

    @Test void rejectsMalformedMessages() throws IOException {
        assertThrows(IllegalArgumentException.class, () -> new Protocol.Challenge(new byte[15], "pack"));
        assertThrows(IOException.class, () -> Protocol.encodeReport(new Protocol.Report(NONCE, "pack", Map.of("Mayus", "1"))));
        Map<String, String> many = new TreeMap<>();
        for (int index = 0; index <= Protocol.MAX_MODS; index++) many.put("mod" + index, "1");
        assertThrows(IOException.class, () -> Protocol.encodeReport(new Protocol.Report(NONCE, "pack", many)));
        byte[] challenge = Protocol.encodeChallenge(new Protocol.Challenge(NONCE, "pack"));
        assertThrows(IOException.class, () -> Protocol.decodeChallenge(Arrays.copyOf(challenge, challenge.length + 1)));
        assertThrows(IOException.class, () -> Protocol.decodeChallenge(Arrays.copyOf(challenge, 10)));
    }
}
