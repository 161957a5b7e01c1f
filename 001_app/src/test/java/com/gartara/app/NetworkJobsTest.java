package com.gartara.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NetworkJobsTest {
    @BeforeAll static void portal() throws Exception { Portal.start(); }

    @Test void newsLoadsFromThePortal() throws Exception {
        List<News.Entry> entries = News.load();
        assertEquals(2, entries.size());
        assertEquals(URI.create("https://portal.example/registros-akashicos"), entries.get(0).url());
        assertThrows(IOException.class, () -> News.parse(
                "{\"entries\":[{\"title\":\"t\",\"date\":\"2026-12-01\",\"summary\":\"s\",\"path\":\"/otra\"}]}"));
    }

    @Test void latestPackIsSignedAndNewer() throws Exception {
        PackUpdates.Release bundled = PackUpdates.release(Installer.bundled().manifest);
        PackUpdates.Release latest = PackUpdates.latest(bundled);
        assertEquals("1.1.0", latest.version());
        assertEquals("Litha", PackUpdates.mods(latest).get(0).name());
        byte[] catalog = Updates.fetch("https://portal.example/releases/deluxe.properties", 16384);
        byte[] signature = Updates.fetch("https://portal.example/releases/deluxe.sig", 64);
        PackUpdates.verify(catalog, signature, bundled);
        String tampered = new String(catalog, StandardCharsets.UTF_8).replace("pack.version=1.1.0", "pack.version=1.1.1");
        assertThrows(IOException.class, () -> PackUpdates.verify(tampered.getBytes(StandardCharsets.UTF_8), signature, bundled));
    }
}
