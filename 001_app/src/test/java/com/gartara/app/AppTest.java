package com.gartara.app;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.HeadlessException;
import java.io.IOException;
import java.net.URI;

import org.junit.jupiter.api.Test;

class AppTest {
    /** Headless, reaching the desktop or the address dialog throws; a refused link returns first. */
    @Test void opensOnlyTheProjectsSites() {
        assertThrows(HeadlessException.class, () -> App.openWebsite(URI.create("https://portal.example/registros-akashicos")));
        assertDoesNotThrow(() -> App.openWebsite(URI.create("https://otro.example/registros-akashicos")));
        assertDoesNotThrow(() -> App.openWebsite(URI.create("https://portal.example:8443/registros-akashicos")));
    }

    @Test void dictionaryFindsSpanishWithoutAccents() throws Exception {
        assertEquals("kofa", DictionaryView.search(DictionaryView.entries(), " CAFE").get(0).umbeyajts());
        assertThrows(IOException.class, () -> Json.object("[1]"));
        assertThrows(IOException.class, () -> Json.object("{\"a\":1} x"));
    }

    @Test void mainViewListsTheBundledMods() throws Exception {
        var view = new MainView(new java.awt.image.BufferedImage(10, 10, java.awt.image.BufferedImage.TYPE_INT_RGB));
        PackUpdates.Release bundled = PackUpdates.release(Installer.bundled().manifest);
        assertDoesNotThrow(() -> view.showMods(bundled));
        assertEquals(3, PackUpdates.mods(bundled).size());
    }
}
