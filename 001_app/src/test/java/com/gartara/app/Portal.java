package com.gartara.app;

import java.net.BindException;
import java.nio.file.Path;

/** Starts the portal stand-in once for the tests; one already listening is used as it is. */
final class Portal {
    private static boolean started;

    static synchronized void start() throws Exception {
        if (started) return;
        try { portal.Portal.start(Path.of(System.getProperty("portal.folder"))); }
        catch (BindException running) { /* a portal is already serving */ }
        started = true;
    }
}
