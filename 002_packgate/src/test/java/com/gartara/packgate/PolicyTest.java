package com.gartara.packgate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PolicyTest {
    private static final byte[] NONCE = new byte[16];
    private final Policy policy = new Policy("pack", Set.of("litha"),
            Map.of("litha", List.of("1.0.0"), "java", List.of("21.*")));

    private String evaluate(byte[] nonce, String pack, Map<String, String> mods) {
        return policy.evaluate(NONCE, new Protocol.Report(nonce, pack, mods));
    }

    @Test void verdicts() {
        byte[] other = new byte[16];
        other[0] = 1;
        assertEquals("respuesta de otra sesion", evaluate(other, "pack", Map.of("litha", "1.0.0")));
        assertEquals("version del pack no aprobada", evaluate(NONCE, "otro", Map.of("litha", "1.0.0")));
        assertEquals("falta mod obligatorio: litha", evaluate(NONCE, "pack", Map.of("java", "21.0.2")));
        assertEquals("version no aprobada: litha", evaluate(NONCE, "pack", Map.of("litha", "1.0.1")));
        assertEquals("version no aprobada: java", evaluate(NONCE, "pack", Map.of("litha", "1.0.0", "java", "17.0.1")));
        assertEquals("mod no permitido: trampa", evaluate(NONCE, "pack", Map.of("litha", "1.0.0", "trampa", "1")));
        assertNull(evaluate(NONCE, "pack", Map.of("litha", "1.0.0", "java", "21.0.2")));
    }
}
