/*
 * Chooses which Deluxe pack release to use and validates its mods list. latest fetches the remote
 * catalogue and its 64-byte signature. It accepts the catalogue only if verify passes and the
 * revision is above the bundled one, and keeps a signature-prefixed copy on disk. If fetching or
 * verification fails, it uses a verified cached copy newer than the bundled release, or else the
 * bundled release. verify ties each candidate to the bundled Minecraft and Fabric versions and to
 * approved download hosts.
 */
package com.gartara.app;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;

final class PackUpdates {
    /** Signed Deluxe release row for the official launcher catalogue. */
    record Release(Properties manifest, String version, long revision, LocalDate published) {
        /**
         * True from the published day through nine days later; false before publication and from
         * the tenth day on.
         */
        boolean isRecent(LocalDate today) {
            return !today.isBefore(published) && today.isBefore(published.plusDays(10));
        }
    }

    /** One row of the Deluxe mods catalogue. */
    record Mod(String group, String name, String version, String description) { }

    static List<Mod> mods(Release release) throws IOException {
        String data = release.manifest().getProperty("mods.catalog");
        // verify requires mods.catalog, so the bundled mods.tsv is used only for manifests that
        // did not pass through it.
        if (data == null) data = new String(Installer.bytes("mods.tsv"), StandardCharsets.UTF_8);
        List<Mod> result = new ArrayList<>();
        for (String row : data.lines().toList()) {
            // The -1 limit keeps trailing empty fields, so a row ending in a tab has five fields
            // and is rejected; so is a blank line.
            String[] fields = row.split("\t", -1);
            if (fields.length != 4 || !List.of("jugador", "biblioteca").contains(fields[0])
                    || fields[1].isBlank() || fields[2].isBlank() || fields[3].isBlank()) {
                throw new IOException("Entrada inválida en el catálogo de mods.");
            }
            result.add(new Mod(fields[0], fields[1], fields[2], fields[3]));
        }
        // The row count must equal file.count. A missing or non-numeric file.count throws
        // NumberFormatException.
        if (result.isEmpty() || result.size()
                != Integer.parseInt(release.manifest().getProperty("file.count"))) {
            throw new IOException("La ficha de mods no coincide con el manifiesto de Deluxe.");
        }
        return List.copyOf(result);
    }

    private static final int MAX_CATALOG_BYTES = 16 * 1024;
    private static final String CATALOG = "https://portal.example/releases/deluxe.properties";
    private static final int SIGNATURE_BYTES = 64;

    private PackUpdates() { }

    static Release release(Properties manifest) throws IOException {
        String revision = manifest.getProperty("pack.revision", "");
        String version = manifest.getProperty("pack.version", "");
        // The revision is exactly ten digits and the version 1 to 48 characters starting with a
        // letter or digit. A missing or malformed pack.published fails in LocalDate.parse.
        if (!revision.matches("[0-9]{10}") || !version.matches("[A-Za-z0-9][A-Za-z0-9._-]{0,47}")) {
            throw new IOException("Catálogo de Deluxe inválido");
        }
        return new Release(manifest, version, Long.parseLong(revision),
                LocalDate.parse(manifest.getProperty("pack.published", "")));
    }

    /**
     * Uses a signed cache when verification or HTTPS fails.
     */
    static Release latest(Release bundled) throws Exception {
        Path cache = Installer.child(Updates.cache(), "deluxe.catalog");
        try {
            byte[] properties = Updates.fetch(CATALOG, MAX_CATALOG_BYTES);
            // A body that is exactly "revision=", the bundled revision and a newline skips the
            // signature download and goes straight to the cache fallback.
            String revision = "revision=" + bundled.revision() + "\n";
            if (!revision.equals(new String(properties, StandardCharsets.US_ASCII))) {
                byte[] signature = Updates.fetch(
                        "https://portal.example/releases/deluxe.sig", SIGNATURE_BYTES);
                Release release = verify(properties, signature, bundled);
                if (release.revision() > bundled.revision()) {
                    // The cache layout is the 64 signature bytes followed by the properties, so a
                    // 500-byte catalogue becomes a 564-byte file that cached splits at offset 64.
                    byte[] signedCatalog = Arrays.copyOf(
                            signature, SIGNATURE_BYTES + properties.length);
                    System.arraycopy(properties, 0, signedCatalog,
                            SIGNATURE_BYTES, properties.length);
                    Release cached = cached(cache, bundled);
                    // A cached release with a higher revision wins over the fetched one, and the
                    // cache is then left as it is.
                    if (cached != null && cached.revision() > release.revision()) return cached;
                    try {
                        Installer.atomic(cache, signedCatalog);
                    } catch (IOException ignored) {
                        // A cache-write failure never prevents an already-verified release from being used.
                    }
                    return release;
                }
            }
        } catch (Exception ignored) {
            // Network or verification failures fall back to the last signed revision.
        }
        Release cached = cached(cache, bundled);
        return cached == null ? bundled : cached;
    }

    private static Release cached(Path cache, Release bundled) {
        try {
            if (!Files.isRegularFile(cache)) return null;
            // The read cap is the largest catalogue plus its signature. Any failure, bad signature
            // or revision not above the bundled one yields null, so an unusable cache is ignored.
            byte[] data = Installer.read(cache, MAX_CATALOG_BYTES + SIGNATURE_BYTES);
            if (data.length <= SIGNATURE_BYTES) return null;
            Release release = verify(Arrays.copyOfRange(data, SIGNATURE_BYTES, data.length),
                    Arrays.copyOf(data, SIGNATURE_BYTES), bundled);
            if (release.revision() <= bundled.revision()) return null;
            return release;
        } catch (Exception ignored) {
            return null;
        }
    }

    static Release verify(byte[] properties, byte[] signature, Release bundled) throws Exception {
        Properties manifest = Updates.verifiedProperties(
                properties, signature, Updates.key(), MAX_CATALOG_BYTES);
        Release release = release(manifest);
        // A remote release must keep the bundled Minecraft and Fabric versions; changing them
        // requires a new app.
        for (String key : new String[] { "minecraft.version", "fabric.version" }) {
            if (!bundled.manifest().getProperty(key).equals(manifest.getProperty(key))) {
                throw new IOException("Esta edición de Deluxe necesita una versión nueva de la app.");
            }
        }
        if (!manifest.containsKey("mods.catalog")) {
            throw new IOException("Falta la ficha de mods del catálogo.");
        }
        // Called only for its checks: the mods list must parse and match file.count.
        mods(release);
        for (Installer.FileSpec file : new Installer(manifest, Installer::download).files) {
            // Drops the five-character mods/ prefix. Files named mcworld-litha- must come from the
            // release folder; every other file needs an address on cdn.modrinth.com that passes
            // approvedUri.
            String name = file.path().substring("mods/".length());
            if (name.startsWith("mcworld-litha-")) {
                if (!(Updates.BASE + name).equals(file.url())) {
                    throw new IOException("Litha debe descargarse del sitio oficial.");
                }
            } else if (file.url() == null) {
                throw new IOException("Falta la descarga de " + name);
            } else {
                NetworkDownloads.approvedUri(file.url(), Set.of("cdn.modrinth.com"));
            }
        }
        return release;
    }

    static long installedRevision(Path instance) throws IOException {
        Path file = Installer.child(instance, ".mcworld/pack-revision");
        // With no marker file the result is 0, below every nonzero ten-digit revision.
        if (!Files.isRegularFile(file)) return 0;
        String value = new String(Installer.read(file, 32), StandardCharsets.US_ASCII).trim();
        if (!value.matches("[0-9]{10}")) throw new IOException("Revisión instalada de Deluxe inválida.");
        return Long.parseLong(value);
    }
}
