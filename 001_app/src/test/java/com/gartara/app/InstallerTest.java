package com.gartara.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallerTest {
    @TempDir Path folder;

    @BeforeAll static void portal() throws Exception { Portal.start(); }

    @Test void installVerifyAndRepair() throws Exception {
        Installer installer = Installer.bundled();
        Path instance = folder.resolve("instance");
        installer.install(instance, line -> { });
        assertEquals("2026120100", Files.readString(instance.resolve(".mcworld/pack-revision")).trim());
        assertTrue(installer.verify(instance).stream().allMatch(line -> line.startsWith("OK ")));
        Files.writeString(instance.resolve("mods/fabric-api-0.140.0.jar"), "cambiado");
        Files.delete(instance.resolve("mods/voicechat-fabric-2.6.0.jar"));
        assertEquals(List.of("OK mods/mcworld-litha-1.0.0.jar", "REPARAR mods/fabric-api-0.140.0.jar",
                "FALTA mods/voicechat-fabric-2.6.0.jar"), installer.verify(instance));
        List<String> log = new ArrayList<>();
        installer.install(instance, log::add);
        assertTrue(log.contains("Correcto, sin descargar: mods/mcworld-litha-1.0.0.jar"));
        assertTrue(installer.verify(instance).stream().allMatch(line -> line.startsWith("OK ")));
    }

    @Test void newerPackRemovesWhatItNoLongerLists() throws Exception {
        Path instance = folder.resolve("instance");
        Installer.bundled().install(instance, line -> { });
        Files.writeString(instance.resolve("mods/propio.jar"), "del usuario");
        PackUpdates.Release latest = PackUpdates.latest(PackUpdates.release(Installer.bundled().manifest));
        new Installer(latest.manifest(), Installer::download).install(instance, line -> { });
        assertFalse(Files.exists(instance.resolve("mods/mcworld-litha-1.0.0.jar")));
        assertTrue(Files.exists(instance.resolve("mods/mcworld-litha-1.1.0.jar")));
        assertTrue(Files.exists(instance.resolve("mods/propio.jar")));
        assertEquals(latest.revision(), PackUpdates.installedRevision(instance));
    }

    @Test void prepareLauncherKeepsOtherProfiles() throws Exception {
        Installer installer = Installer.bundled();
        Path minecraft = folder.resolve(".minecraft"), instance = folder.resolve("instance");
        Files.createDirectories(minecraft);
        IOException closed = assertThrows(IOException.class, () -> installer.prepareLauncher(instance, minecraft, line -> { }));
        assertTrue(closed.getMessage().contains("launcher"));
        Files.writeString(minecraft.resolve("launcher_profiles.json"), "{\"profiles\":{\"otro\":{\"name\":\"Otro\"}},\"version\":3}");
        installer.prepareLauncher(instance, minecraft, line -> { });
        var profiles = (Map<?, ?>) Json.object(Files.readString(minecraft.resolve("launcher_profiles.json"))).get("profiles");
        assertEquals(Map.of("name", "Otro"), profiles.get("otro"));
        var profile = (Map<?, ?>) profiles.get("mcworld");
        assertEquals(instance.toString(), profile.get("gameDir"));
        String id = "fabric-loader-0.20.1-26.3";
        assertEquals(id, profile.get("lastVersionId"));
        var version = Json.object(Files.readString(minecraft.resolve("versions/" + id + "/" + id + ".json")));
        assertEquals("26.3", version.get("inheritsFrom"));
    }

    @Test void refusesBadManifestsDownloadsAndPaths() throws Exception {
        Properties manifest = (Properties) Installer.bundled().manifest.clone();
        manifest.setProperty("file.2.path", "mods/../config/x.jar");
        assertThrows(IOException.class, () -> new Installer(manifest, Installer::download));
        manifest.remove("file.2.path");
        assertThrows(IOException.class, () -> new Installer(manifest, Installer::download));
        Installer wrong = new Installer(Installer.bundled().manifest, (url, max) -> new byte[(int) max]);
        assertThrows(IOException.class, () -> wrong.install(folder, line -> { }));
        assertFalse(Files.exists(folder.resolve("mods/mcworld-litha-1.0.0.jar")));
        assertThrows(IOException.class, () -> Installer.child(folder, "../fuera"));
        Files.createDirectories(folder.resolve("real"));
        Files.createSymbolicLink(folder.resolve("enlace"), folder.resolve("real"));
        assertThrows(IOException.class, () -> Installer.noLinks(folder.resolve("enlace/instancia")));
        assertThrows(IOException.class, () -> Installer.download("https://otro.example/x.jar", 10));
    }
}
