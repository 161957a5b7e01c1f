/*
 * Decides whether a client's mod report satisfies a pack's exact policy. The compact constructor
 * validates the approved versions, freezes the required set and the version lists, and
 * test-encodes the pack id through Protocol. That way, an id that could not be carried in a
 * challenge is rejected up front. evaluate checks, in order, the session nonce, the pack id, the
 * presence of every required mod, and then each reported mod against its approved versions. It
 * returns a reason string at the first failure, or null when the report passes.
 */
package com.gartara.packgate;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** Politica exacta: todo mod obligatorio debe existir y cada mod presente debe coincidir. */
public record Policy(String packId, Set<String> required, Map<String, List<String>> approved) {
    public Policy {
        required = Set.copyOf(required);
        // A TreeMap keeps approved mods in key order for anything that iterates the policy.
        TreeMap<String, List<String>> copy = new TreeMap<>();
        approved.forEach((mod, versions) -> {
            if (!Protocol.validId(mod) || versions.isEmpty()) throw new IllegalArgumentException("Politica de mods invalida");
            for (String version : versions) {
                // Only the "java" entry may use a feature wildcard such as "21.*". A '*' in any
                // other version, or any other wildcard shape, is rejected.
                boolean java = "java".equals(mod) && version.matches("[0-9]+\\.\\*");
                if (!Protocol.validVersion(version) || (!java && version.contains("*"))) throw new IllegalArgumentException("Version aprobada invalida");
            }
            copy.put(mod, List.copyOf(versions));
        });
        approved = Collections.unmodifiableMap(copy);
        // The reassigned approved map is tested here, so each required mod must have at least one
        // approved version list.
        if (required.isEmpty() || !approved.keySet().containsAll(required)) throw new IllegalArgumentException("Falta politica para mods obligatorios");
        // Encoding a challenge runs packId through the wire label pattern, so an id that could not
        // be sent fails construction here.
        try { Protocol.encodeChallenge(new Protocol.Challenge(new byte[Protocol.NONCE_BYTES], packId)); }
        catch (Exception exception) { throw new IllegalArgumentException("Identificador del pack invalido", exception); }
    }

    public String evaluate(byte[] expectedNonce, Protocol.Report report) {
        // MessageDigest.isEqual compares without an early exit, and it returns false for arrays of
        // different lengths.
        if (!MessageDigest.isEqual(expectedNonce, report.nonce())) return "respuesta de otra sesion";
        if (!packId.equals(report.packId())) return "version del pack no aprobada";
        // Iterating a sorted copy makes the reported missing mod the alphabetically first one, so
        // the message is deterministic.
        for (String mod : new TreeSet<>(required)) if (!report.mods().containsKey(mod)) return "falta mod obligatorio: " + mod;
        for (var installed : report.mods().entrySet()) {
            List<String> allowed = approved.get(installed.getKey());
            if (allowed == null) return "mod no permitido: " + installed.getKey();
            // Wildcard entries never take part in literal matching.
            boolean exactMatch = allowed.stream().filter(value -> !value.contains("*")).anyMatch(installed.getValue()::equals);
            if ("java".equals(installed.getKey())) {
                // For example, allowed "21.*" and installed "21.0.2" give feature 21 on both
                // sides, which is a match. An unparseable installed version throws and is skipped
                // without matching.
                for (String feature : allowed) if (feature.endsWith(".*")) try {
                    if (Runtime.Version.parse(installed.getValue()).feature() == Integer.parseInt(feature.substring(0, feature.length() - 2))) exactMatch = true;
                } catch (IllegalArgumentException ignored) {}
            }
            if (!exactMatch) return "version no aprobada: " + installed.getKey();
        }
        // null means the report is accepted.
        return null;
    }
}
