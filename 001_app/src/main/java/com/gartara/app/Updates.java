/*
 * Keeps the launcher itself current. activate downloads latest.properties and latest.sig and
 * checks them through verify. When the signed version is newer than the running one, it reuses or
 * stages the matching jar in the cache and starts it as a child Java process. launch waits for the
 * child to call markReady on a shared temp file. Only then does activate return true and save the
 * signed catalogue, so launchCached can start that jar while offline.
 */
package com.gartara.app;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** Verifies launcher releases with a bundled Ed25519 key before checking a jar's digest. */
final class Updates {
    record Release(String version, String url, long size, String sha512) {
    }

    static final String BASE = "https://portal.example/releases/";

    static PublicKey key() throws Exception {
        return KeyFactory.getInstance("Ed25519").generatePublic(new X509EncodedKeySpec(Installer.bytes("updates-public.der")));
    }

    static Release verify(byte[] properties, byte[] signature, PublicKey key) throws Exception {
        Properties data = verifiedProperties(properties, signature, key, 8 * 1024);
        String version = data.getProperty("version", "");
        String url = data.getProperty("url", "");
        String digest = data.getProperty("sha512", "");
        // A missing size defaults to "0", which the range check rejects; a non-numeric size throws
        // NumberFormatException.
        long size = Long.parseLong(data.getProperty("size", "0"));
        // Accepts versions like 1.2.3-fase1 with one to four digits per part, a lowercase 128-hex
        // digest, and sizes from 1 to 24,000,000 bytes.
        if (!version.matches("[0-9]{1,4}\\.[0-9]{1,4}\\.[0-9]{1,4}-fase1") || !digest.matches("[0-9a-f]{128}")
                || size < 1 || size > 24_000_000) throw new IOException("Versión o tamaño no permitido");
        // The URL follows from the version: 0.3.1-fase1 must be BASE plus
        // MCWorldApp-0.3.1-fase1.jar.
        if (!url.equals(BASE + "MCWorldApp-" + version + ".jar")) {
            throw new IOException("Destino de actualización no permitido");
        }
        return new Release(version, url, size, digest);
    }

    /** Signature is checked before properties are parsed; oversized catalogues are rejected. */
    static Properties verifiedProperties(
            byte[] properties, byte[] signature, PublicKey key, int limit) throws Exception {
        // Ed25519 signatures are exactly 64 bytes, and the size limit is checked before any
        // cryptographic work.
        if (properties.length > limit || signature.length != 64) {
            throw new IOException("Catálogo de actualización inválido");
        }
        Signature ed = Signature.getInstance("Ed25519");
        ed.initVerify(key);
        ed.update(properties);
        try {
            if (!ed.verify(signature)) throw new IOException("La firma del catálogo no es válida");
        } catch (SignatureException cause) {
            throw new IOException("La firma del catálogo no es válida", cause);
        }
        var data = new Properties();
        // Reading through a UTF-8 decoded string, rather than a byte stream that Properties treats
        // as ISO-8859-1, keeps non-Latin-1 text intact.
        data.load(new StringReader(new String(properties, StandardCharsets.UTF_8)));
        return data;
    }

    static String current() throws Exception {
        var data = new Properties();
        try (InputStream in = Installer.resource("pack.properties")) { data.load(in); }
        return data.getProperty("app.version");
    }

    /** Compares the numeric part of versions such as 0.2.0-fase1. */
    static int compare(String left, String right) {
        // Text after the first hyphen is ignored and three dotted parts are compared numerically,
        // so 0.10.0-fase1 ranks above 0.9.2-fase1 because 10 > 9. Each side needs at least three
        // numeric parts.
        String[] a = left.split("-", 2)[0].split("\\.");
        String[] b = right.split("-", 2)[0].split("\\.");
        for (int i = 0; i < 3; i++) {
            int result = Integer.compare(Integer.parseInt(a[i]), Integer.parseInt(b[i]));
            if (result != 0) return result;
        }
        return 0;
    }

    static Path cache() {
        return App.defaultInstance().getParent().getParent().resolve("app-updates");
    }

    static byte[] fetch(String url, long maximum) throws Exception {
        URI uri = NetworkDownloads.approvedUri(url, Set.of("portal.example"));
        if (!uri.getPath().startsWith("/releases/")) throw new IOException("Origen no permitido");
        // Jars get 20 seconds; catalogues and signatures get 6.
        return NetworkDownloads.get(uri, maximum,
                Duration.ofSeconds(uri.getPath().endsWith(".jar") ? 20 : 6));
    }

    /**
     * Stages a launcher jar only after the signed size and digest match.
     */
    static Path stage(Release release, byte[] data, Path cache) throws Exception {
        // Size and digest are checked on the bytes in memory before anything is written.
        if (data.length != release.size() || !Installer.hash(data).equals(release.sha512())) {
            throw new IOException("La descarga no coincide con la versión firmada");
        }
        Path directory = cache.toAbsolutePath().normalize();
        Installer.noLinks(directory);
        Files.createDirectories(directory);
        Path jar = Installer.child(directory, "MCWorldApp-" + release.version() + ".jar");
        Installer.atomic(jar, data);
        return jar;
    }

    /** A newer signed jar takes over only after it signals readiness; skipped in recovery mode. */
    static boolean activate() throws Exception {
        if (Boolean.getBoolean("mcworld.updates.recovery")) return false;
        return activate(Updates::fetch, key());
    }

    static boolean activate(Installer.Fetcher http, PublicKey key) throws Exception {
        Path directory = cache();
        Installer.noLinks(directory);
        String version = current();
        final byte[] properties, signature;
        try {
            // Only fetch failures fall back to the cache; a fetched catalogue that fails verify
            // propagates its exception.
            properties = http.get(BASE + "latest.properties", 8 * 1024);
            signature = http.get(BASE + "latest.sig", 64);
        } catch (Exception offline) {
            return launchCached(directory, version, key);
        }
        Release release = verify(properties, signature, key);
        boolean newer = compare(release.version(), version) > 0;
        // Even online, a cached signed jar newer than the running version may still be launched.
        if (!newer) return launchCached(directory, version, key);
        Path jar = Installer.child(directory, "MCWorldApp-" + release.version() + ".jar");
        // A jar already matching the signed size and digest is reused; otherwise it is downloaded
        // with the signed size as its byte cap.
        if (!matches(jar, release)) jar = stage(release, http.get(release.url(), release.size()), directory);
        if (!launch(jar, release)) {
            throw new IOException("La nueva versión no abrió su menú");
        }
        try {
            byte[] catalog = Arrays.copyOf(
                    signature, 64 + properties.length);
            System.arraycopy(properties, 0, catalog, 64, properties.length);
            Installer.atomic(directory.resolve("app.catalog"), catalog);
        } catch (IOException ignored) {
            // A cache-write failure does not undo a successful launch.
        }
        return true;
    }

    private static boolean launchCached(Path directory, String current, PublicKey key) throws Exception {
        Path cached = Installer.child(directory, "app.catalog");
        final Release release;
        // The combined app.catalog is preferred over separate latest.properties and latest.sig
        // files; with neither present, nothing launches.
        if (Files.isRegularFile(cached)) {
            byte[] data = Installer.read(cached,
                    8 * 1024 + 64);
            if (data.length <= 64) {
                throw new IOException("Catálogo guardado inválido");
            }
            release = verify(Arrays.copyOfRange(
                    data, 64, data.length),
                    Arrays.copyOf(data, 64), key);
        } else {
            Path properties = Installer.child(directory, "latest.properties");
            Path signature = Installer.child(directory, "latest.sig");
            if (!Files.isRegularFile(properties) || !Files.isRegularFile(signature)) return false;
            release = verify(Installer.read(properties, 8 * 1024),
                    Installer.read(signature, 64), key);
        }
        // Only a strictly newer version whose jar still matches is started.
        if (compare(release.version(), current) <= 0) return false;
        Path jar = Installer.child(directory, "MCWorldApp-" + release.version() + ".jar");
        return matches(jar, release) && launch(jar, release);
    }

    private static boolean matches(Path jar, Release release) throws Exception {
        return Files.isRegularFile(jar)
                && Files.size(jar) == release.size()
                && Installer.hash(
                Installer.read(jar, 24_000_000)).equals(release.sha512());
    }

    private static boolean launch(Path jar, Release release) throws Exception {
        // The jar is rechecked just before starting, since the file may have changed after it was
        // staged or matched.
        if (!matches(jar, release)) throw new IOException("La descarga cambió antes de abrirla");
        Path ready = Files.createTempFile(cache(), "inicio-", ".ready");
        Process process = null;
        boolean armed = false;
        try {
            // The child runs on this process's Java installation, using javaw.exe on Windows and
            // java elsewhere. It gets the same user.home and the ready file's name after
            // --actualizada.
            String java = System.getProperty("os.name").toLowerCase(Locale.ROOT)
                    .contains("win") ? "javaw.exe" : "java";
            process = new ProcessBuilder(java(java), "-Duser.home=" + System.getProperty("user.home"),
                    "-Dapple.awt.application.name=MC-WORLD",
                    "-Xmx512m", "-jar", jar.toString(), "--actualizada", ready.getFileName().toString())
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            // Polls every 100 ms for up to 12 seconds. A child that exits or never writes its byte
            // makes launch return false.
            long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(12);
            while (process.isAlive() && System.nanoTime() < deadline) {
                if (Files.size(ready) == 1) {
                    armed = true;
                    return true;
                }
                Thread.sleep(100);
            }
            return false;
        } finally {
            // A child that has not signalled readiness is killed, and the ready file is removed on
            // every path.
            if (!armed && process != null && process.isAlive()) process.destroyForcibly();
            Files.deleteIfExists(ready);
        }
    }

    private static String java(String command) {
        return Path.of(System.getProperty("java.home"), "bin", command).toString();
    }

    /** Signals the waiting launcher that the updated jar has started. */
    static void markReady(String name) throws IOException {
        // Names not of the form inicio-<digits>.ready are ignored without error.
        if (!name.matches("inicio-[0-9]+[.]ready")) return;
        // Without CREATE, the launcher's ready file must already exist, and NOFOLLOW_LINKS rejects
        // a symbolic link in its place. The single byte makes the size 1 that launch polls for.
        Files.write(Installer.child(cache(), name), new byte[] { 1 },
                StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING,
                LinkOption.NOFOLLOW_LINKS);
    }
}
