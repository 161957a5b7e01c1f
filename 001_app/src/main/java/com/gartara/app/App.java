/*
 * Runs a Swing window where the user picks a dedicated instance folder and the official launcher
 * folder, then installs, repairs, verifies or prepares a launcher profile through an Installer.
 * main may hand off to a self-update step and otherwise builds App on the event thread; the
 * constructor loads artwork, builds MainView, wires the buttons and, when startup updates are on,
 * fetches the latest pack release and news in the background. Each work button goes through bind,
 * which captures the fields into a Selection, sets busy, runs the Work in a SwingWorker and clears
 * busy in done(). The busy flag and latestPack are read and written from event-thread code, while
 * message queues its log append with invokeLater so worker threads can call it.
 */
package com.gartara.app;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Taskbar;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public final class App {
    /**
     * Snapshot of both folders, the "game closed" checkbox and the installer to use, taken on the
     * event thread so the worker thread never reads Swing components.
     */
    private record Selection(Path instance, Path minecraft, boolean gameClosed, Installer installer) {}
    /**
     * Action run on a worker thread; anything it throws reaches done() through get() and is shown
     * to the user as an error.
     */
    @FunctionalInterface private interface Work { void run(Selection selection) throws Exception; }
    private final Installer bundledInstaller = Installer.bundled();
    /**
     * Starts as the release described by the bundled manifest; checkPack may replace it, and bind
     * compares manifests by identity to decide whether the bundled installer can be reused.
     */
    private PackUpdates.Release latestPack = PackUpdates.release(bundledInstaller.manifest);
    private final JFrame frame = new JFrame("MC-WORLD · El Origen");
    private final MainView view;
    /**
     * True from setBusy(true) until the worker's done() finishes; the close handler will not exit
     * while it is set.
     */
    private boolean busy;

    /**
     * startupUpdates is false when main received --sin-actualizaciones, which skips the pack
     * check, the news load and the first pack notice.
     */
    private App(boolean startupUpdates) throws Exception {
        BufferedImage portal;
        try (InputStream image = Installer.resource("portal.png")) { portal = ImageIO.read(image); }
        view = new MainView(portal);
        view.showMods(latestPack); frame.setIconImage(BrandArt.applicationIcon());
        configureDockIcon();
        // The window never closes on its own: windowClosing only logs a warning while busy, and
        // otherwise disposes the frame and ends the JVM.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override public void windowClosing(WindowEvent event) {
                if (busy) message("Espera a que termine la operación antes de cerrar la aplicación.");
                else { frame.dispose(); System.exit(0); }
            }
        });
        frame.setMinimumSize(new Dimension(1060, 740));
        frame.setContentPane(view); frame.pack(); frame.setLocationRelativeTo(null); connectActions();
        // The managed.properties marker inside the instance folder means the pack was installed
        // before, so the install button is relabelled.
        if (Files.exists(path(view.instance).resolve(".mcworld/managed.properties"))) view.install.setText("Actualizar / reparar");
        message("App " + Updates.current() + " · Fase 1 - La Doncella");
        message("Tus capturas, mundos y preferencias se conservan. Tu cuenta se gestiona en el launcher.");
        // The window is shown before the network checks start; refreshPackNotice runs first
        // against the bundled release, and checkPack refreshes it again when a newer one arrives.
        frame.setVisible(true); if (startupUpdates) { refreshPackNotice(); checkPack(); loadNews(); }
    }

    /**
     * Disables the refresh button until done() re-enables it in finally, so the button cannot
     * start a second load while one runs; News.load runs off the event thread and any failure only
     * shows an offline notice.
     */
    private void loadNews() {
        view.community.refreshNews.setEnabled(false);
        view.community.newsStatus.setText("Consultando Registros Akáshicos…");
        new SwingWorker<List<News.Entry>, Void>() {
            @Override protected List<News.Entry> doInBackground() throws Exception { return News.load(); }
            @Override protected void done() {
                try { view.community.displayNews(get()); }
                catch (Exception ignored) {
                    view.community.newsStatus.setText("Sin conexión a novedades. Puedes seguir usando la app.");
                } finally { view.community.refreshNews.setEnabled(true); }
            }
        }.execute();
    }

    // Only plain https links to the project's own sites, origin-server.example and the portal, are opened.
    static void openWebsite(URI website) {
        if (!"https".equals(website.getScheme()) || !List.of("origin-server.example", "portal.example").contains(website.getHost()) ||
                website.getUserInfo() != null || website.getPort() != -1) return;
        // If the desktop cannot browse, the URL is shown in a dialog so the user can open it by
        // hand.
        try { Desktop.getDesktop().browse(website); }
        catch (Exception ignored) {
            JOptionPane.showMessageDialog(null, "Abre " + website + " en tu navegador.", "MC-WORLD", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void connectActions() {
        view.community.refreshNews.addActionListener(event -> loadNews());
        view.community.newsWebsite.addActionListener(event -> openWebsite(
                URI.create("https://origin-server.example/registros-akashicos")));
        view.community.writingWebsite.addActionListener(event -> openWebsite(
                URI.create("https://origin-server.example/escritura-umbeyajts")));
        // Install and repair share this Work: it requires the closed confirmation, then installs
        // into the instance folder, sending each progress line to the log.
        Work install = selection -> {
            requireClosed(selection); selection.installer().install(selection.instance(), this::message);
        };
        bind(view.install, install); bind(view.repair, install);
        // Verify writes every line of the installer's report to the log and, unlike the others,
        // does not require the game to be closed.
        bind(view.verify, selection -> selection.installer().verify(selection.instance()).forEach(this::message));
        bind(view.prepare, selection -> {
            requireClosed(selection);
            // Any report line starting with FALTA or REPARAR blocks profile preparation, so the
            // launcher profile is written only after the pack passes verification.
            if (selection.installer().verify(selection.instance()).stream()
                    .anyMatch(item -> item.startsWith("FALTA") || item.startsWith("REPARAR")))
                throw new Exception("Instala o repara primero los complementos de MC-WORLD.");
            selection.installer().prepareLauncher(selection.instance(), selection.minecraft(), this::message);
        });
        view.chooseInstance.addActionListener(event -> choose(view.instance, "Carpeta exclusiva de MC-WORLD"));
        view.chooseMinecraft.addActionListener(event -> choose(view.minecraft, "Carpeta del launcher oficial"));
        view.folder.addActionListener(event -> {
            // noLinks runs before opening, and a folder that does not exist yet is reported as an
            // error instead of being opened.
            try { Path folder = path(view.instance); Installer.noLinks(folder);
                if (Files.isDirectory(folder)) Desktop.getDesktop().open(folder.toFile()); else throw new Exception("Primero instala el pack.");
            } catch (Exception exception) { error(exception); }
        });
        view.help.addActionListener(event -> showHelp());
    }

    /**
     * Everything before execute() runs on the event thread; if a folder field is blank, path
     * throws, the error is shown and no work starts.
     */
    private void bind(JButton button, Work work) {
        button.addActionListener(event -> {
            Selection selected;
            try { selected = new Selection(path(view.instance), path(view.minecraft), view.closed.isSelected(),
                    latestPack.manifest() == bundledInstaller.manifest ? bundledInstaller
                            : new Installer(latestPack.manifest(), Installer::download)); }
            catch (Exception exception) { error(exception); return; }
            // busy is set before the worker starts, and done() clears it in finally, so the
            // controls come back on success and on failure alike.
            setBusy(true); view.status.setText("Preparando tu instalación…");
            new SwingWorker<Void, Void>() {
                @Override protected Void doInBackground() throws Exception { work.run(selected); return null; }

                @Override protected void done() {
                    // get() rethrows the Work's exception wrapped in an ExecutionException, which
                    // rootCause unwraps so the user sees the original message; on success the pack
                    // notice and button label are refreshed for the folder just used.
                    try { get(); message("Operación completada."); view.status.setText("Completado. Consulta el resultado en Actividad."); refreshPackNotice();
                        if (Files.exists(selected.instance().resolve(".mcworld/managed.properties")))
                            view.install.setText("Actualizar / reparar");
                    } catch (Exception exception) { error(rootCause(exception)); view.status.setText("No se completó. Revisa el aviso en Actividad."); view.showPage("Actividad"); }
                    finally { setBusy(false); }
                }
            }.execute();
        });
    }

    /**
     * Locks or unlocks every work button, both folder fields and the confirmation checkbox
     * together, and shows an indeterminate progress bar while busy.
     */
    private void setBusy(boolean value) {
        busy = value; view.workButtons.forEach(button -> button.setEnabled(!value));
        view.instance.setEditable(!value); view.minecraft.setEditable(!value);
        view.closed.setEnabled(!value); view.progress.setVisible(value); view.progress.setIndeterminate(value);
    }

    private void checkPack() {
        // The current release is copied to a local before the worker starts, so doInBackground
        // never reads the field; if the lookup fails, latestPack keeps its old value and only a
        // log line is added.
        PackUpdates.Release bundled = latestPack;
        new SwingWorker<PackUpdates.Release, Void>() {
            @Override protected PackUpdates.Release doInBackground() throws Exception { return PackUpdates.latest(bundled); }

            @Override protected void done() {
                try { latestPack = get(); view.showMods(latestPack); refreshPackNotice(); }
                catch (Exception ignored) { message("Se conserva la edición de Deluxe incluida con la app."); }
            }
        }.execute();
    }

    /**
     * Flags an update when the installed revision is lower than the latest, e.g. installed 3 and
     * latest 4 shows the notice flagged; any exception, such as a blank instance field, shows it
     * unflagged.
     */
    private void refreshPackNotice() {
        try { view.showPackNotice(latestPack,
                PackUpdates.installedRevision(path(view.instance)) < latestPack.revision()); }
        catch (Exception ignored) { view.showPackNotice(latestPack, false); }
    }

    private void showHelp() {
        JOptionPane.showMessageDialog(frame, """
                1. Cierra Minecraft y el launcher.
                2. Instala los complementos en una carpeta exclusiva de MC-WORLD.
                3. Launcher oficial: abre Minecraft Java 26.3 una vez; ciérralo y usa Preparar perfil oficial.
                4. Otros launchers compatibles: crea una instancia Fabric y elige la carpeta de MC-WORLD como directorio del juego.
                5. Inicia con Java 25 y conecta a www.origin-server.example.

                La app prepara archivos; no proporciona cuentas ni sustituye una licencia de Minecraft.
                La compatibilidad con otros launchers requiere configuración y no está garantizada para todos.""",
                "Cómo entrar a MC-WORLD", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Only an approved choice changes the field, stored as an absolute path; choosing a new
     * instance folder re-evaluates the pack notice for that folder.
     */
    private void choose(JTextField field, String title) {
        JFileChooser chooser = new JFileChooser(); chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle(title);
        if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
            field.setText(chooser.getSelectedFile().toPath().toAbsolutePath().toString());
            if (field == view.instance) refreshPackNotice();
        }
    }

    /**
     * Sets the taskbar or dock icon only where the platform supports it; refusals are ignored
     * because the frame already carries the same icon.
     */
    private static void configureDockIcon() {
        try {
            if (Taskbar.isTaskbarSupported() && Taskbar.getTaskbar().isSupported(Taskbar.Feature.ICON_IMAGE))
                Taskbar.getTaskbar().setIconImage(BrandArt.applicationIcon());
        } catch (UnsupportedOperationException | SecurityException ignored) { }
    }

    /**
     * Trims, resolves against the working directory and normalizes, so " ./a/../b " becomes the
     * working directory followed by b; blank text throws, and error() shows that message.
     */
    private static Path path(JTextField field) {
        if (field.getText().isBlank()) throw new IllegalArgumentException("Selecciona una carpeta de destino.");
        return Path.of(field.getText().trim()).toAbsolutePath().normalize();
    }

    /**
     * Reads the checkbox state captured in the Selection, not the live checkbox.
     */
    private static void requireClosed(Selection selection) throws Exception {
        if (!selection.gameClosed()) throw new Exception("Cierra Minecraft y el launcher y marca la confirmación antes de continuar.");
    }

    // Unwraps executor wrappers, bounded to avoid cycles.
    private static Exception rootCause(Exception exception) {
        // Stops at the first exception that is neither wrapper, or whose cause is null, not an
        // Exception, or itself, after at most 16 steps; an ExecutionException wrapping an
        // IOException returns the IOException.
        Exception result = exception;
        for (int depth = 0; depth < 16 &&
                (result instanceof ExecutionException || result instanceof CompletionException)
                && result.getCause() instanceof Exception cause && cause != result; depth++) result = cause;
        return result;
    }

    /**
     * The append is queued on the event thread, so worker threads can log; moving the caret to the
     * end keeps the newest entry in view.
     */
    private void message(String text) { SwingUtilities.invokeLater(() -> {
        view.log.append(text + "\n\n"); view.log.setCaretPosition(view.log.getDocument().getLength()); }); }

    private void error(Exception exception) {
        // Falls back to the exception's simple class name when it has no message, and both logs
        // the text and shows it in a warning dialog.
        String result = "APP-01 · " + (exception.getMessage() == null ? exception.getClass().getSimpleName() : exception.getMessage());
        message(result);
        JOptionPane.showMessageDialog(frame, result, "No se completó la operación", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * macOS uses Application Support, Windows uses APPDATA (or the home folder when it is unset),
     * and other systems use XDG_DATA_HOME or ~/.local/share, with a lowercase mc-world folder.
     */
    static Path defaultInstance() {
        String operatingSystem = System.getProperty("os.name").toLowerCase(Locale.ROOT), home = System.getProperty("user.home");
        if (operatingSystem.contains("mac")) return Path.of(home, "Library", "Application Support", "MC-WORLD", "instances", "Deluxe");
        if (operatingSystem.contains("win")) return Path.of(System.getenv().getOrDefault("APPDATA", home), "MC-WORLD", "instances", "Deluxe");
        return Path.of(System.getenv().getOrDefault("XDG_DATA_HOME", Path.of(home, ".local", "share").toString()), "mc-world", "instances", "Deluxe");
    }

    /**
     * macOS uses Application Support/minecraft; other systems use .minecraft under APPDATA on
     * Windows, or under the home folder otherwise.
     */
    static Path defaultMinecraft() {
        String operatingSystem = System.getProperty("os.name").toLowerCase(Locale.ROOT), home = System.getProperty("user.home");
        if (operatingSystem.contains("mac")) return Path.of(home, "Library", "Application Support", "minecraft");
        return Path.of(operatingSystem.contains("win") ? System.getenv().getOrDefault("APPDATA", home) : home, ".minecraft");
    }

    public static void main(String[] launchArguments) {
        if (System.getProperty("os.name").toLowerCase(Locale.ROOT).contains("mac"))
            System.setProperty("apple.awt.application.appearance", "NSAppearanceNameDarkAqua");
        // --sin-actualizaciones anywhere disables startup updates; exactly two arguments
        // "--actualizada" plus a value mean this launch follows an update.
        boolean startupUpdates = !List.of(launchArguments).contains("--sin-actualizaciones");
        String updatedTo = launchArguments.length == 2 && "--actualizada".equals(launchArguments[0]) ? launchArguments[1] : null;
        boolean updateFailed = false;
        // When Updates.activate returns true, main returns without opening a window; an exception
        // only sets a flag so the current version still opens.
        try { if (startupUpdates && updatedTo == null && Updates.activate()) return; }
        catch (Exception ignored) { updateFailed = true; }
        final boolean failed = updateFailed;
        SwingUtilities.invokeLater(() -> {
            try {
                // The look and feel and colour defaults are set before App is built, so every
                // component created afterwards picks them up.
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                UIManager.put("Panel.background", MainView.SURFACE); UIManager.put("OptionPane.background", MainView.SURFACE);
                UIManager.put("OptionPane.messageForeground", MainView.TEXT); UIManager.put("Label.foreground", MainView.TEXT);
                App app = new App(startupUpdates);
                if (failed) app.message("APP-UPD-01 · Se abrió tu versión anterior. La actualización no se completó.");
                // After a launch with --actualizada, the new version is confirmed through
                // markReady; an IOException there is only logged.
                if (updatedTo != null) try { Updates.markReady(updatedTo); }
                    catch (IOException ignored) { app.message("APP-UPD-01 · No se pudo confirmar el inicio de la nueva versión."); }
            } catch (Exception exception) {
                // Any startup failure, including one from the constructor, is shown in a frameless
                // error dialog.
                JOptionPane.showMessageDialog(null, exception.getMessage(), "MC-WORLD no pudo iniciar", JOptionPane.ERROR_MESSAGE);
            }
        });
    }
}
