/*
 * Builds the launcher's main window content: a sidebar of navigation buttons, a top bar, and a
 * CardLayout stack of seven named pages. showPage switches between the pages and highlights the
 * matching sidebar button. Most input controls are package-visible fields: path fields, the
 * confirmation checkbox, log area, status label, progress bar and action buttons. Here they are
 * only created, styled and placed; no listeners are attached to them. After construction,
 * showPackNotice and showMods refill the home page's update notice and the mod catalog from a
 * PackUpdates release. Static helpers such as label, button, column and dualTitle give every page
 * the same fonts, colours and rounded painting.
 */
package com.gartara.app;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

final class MainView extends JPanel {
    /**
     * Palette used by every page and by the custom painting below; the home gradients repeat BG's
     * RGB so they fade into it exactly.
     */
    static final Color BG = new Color(16, 25, 27);
    static final Color SURFACE = new Color(25, 39, 44);
    static final Color TEXT = new Color(245, 235, 216);
    static final Color MUTED = new Color(210, 210, 210);
    static final Color GOLD = new Color(0xD8, 0x9B, 0x66);
    /**
     * ACCENT has the same RGB as GOLD but is a separate constant: ACCENT colours the focus ring
     * and the DELUXE badge, GOLD everything else, so changing one leaves the other alone.
     */
    static final Color ACCENT = new Color(0xD8, 0x9B, 0x66); static final Color LINE = new Color(70, 103, 121);

    /**
     * One CommunityView instance supplies both the news page and the writing page added in the
     * constructor.
     */
    final CommunityView community = new CommunityView();
    /**
     * Both path fields start with the toString of App's defaults; whatever the user types replaces
     * that text.
     */
    final JTextField instance = new JTextField(App.defaultInstance().toString());
    final JTextField minecraft = new JTextField(App.defaultMinecraft().toString());
    final JCheckBox closed = new JCheckBox("Minecraft y el launcher están cerrados");
    final JTextArea log = new JTextArea();
    final JLabel status = new JLabel("Instancia independiente. Conserva tus archivos personales.");
    final JProgressBar progress = new JProgressBar();
    /**
     * Its children are added in home(), and it stays hidden until showPackNotice decides
     * otherwise.
     */
    final JPanel packNotice = column();
    private final JLabel packVersion = label("", 16, TEXT, Font.BOLD);
    private final JLabel packDate = label("", 12, MUTED, Font.PLAIN);
    /**
     * install is the only primary button (gold, bold); both "Elegir" buttons end up beside their
     * path fields on the settings page.
     */
    final JButton install = button("Instalar MC-WORLD", true), prepare = button("Preparar perfil oficial", false),
            verify = button("Comprobar archivos", false),
            repair = button("Reparar instalación", false), folder = button("Abrir carpeta", false),
            help = button("Cómo jugar", false), chooseInstance = button("Elegir", false),
            chooseMinecraft = button("Elegir", false);
    /**
     * Seven of the action buttons, leaving out help and every sidebar button; List.of makes the
     * list immutable.
     */
    final List<JButton> workButtons = List.of(install, prepare, verify, repair, chooseInstance, chooseMinecraft, folder);
    /**
     * Empty until showMods runs, so before that the catalog page shows only its back button, title
     * and footer.
     */
    private final JPanel modsList = column();
    private final CardLayout cards = new CardLayout();
    private final JPanel pages = new JPanel(cards);
    /**
     * Page name to sidebar button; LinkedHashMap keeps the sidebar order. Keys must match the card
     * names passed to pages.add, or showPage switches the card but highlights nothing.
     */
    private final Map<String, JButton> nav = new LinkedHashMap<>();

    /**
     * sidebar() runs first so nav is filled before the final showPage call, which then both shows
     * the first card and highlights its button.
     */
    MainView(BufferedImage art) {
        super(new BorderLayout());
        setBackground(BG);
        setPreferredSize(new Dimension(1200, 800));
        add(sidebar(), BorderLayout.WEST);
        JPanel work = new JPanel(new BorderLayout());
        work.setBackground(BG);
        work.add(topbar(), BorderLayout.NORTH);
        pages.setOpaque(false);
        // These card names must match the strings in the sidebar loop exactly; a mismatch leaves
        // that page unreachable from the menu.
        pages.add(home(art), "Inicio");
        pages.add(modCatalog(), "Mods");
        pages.add(community.news(), "Novedades");
        pages.add(community.writing(), "Escritura");
        pages.add(DictionaryView.page(), "Diccionario");
        pages.add(settings(), "Ajustes");
        pages.add(activity(), "Actividad");
        work.add(pages, BorderLayout.CENTER);
        add(work, BorderLayout.CENTER);
        showPage("Inicio");
    }

    /**
     * CardLayout.show does nothing for an unknown name, but the loop still runs and then every nav
     * button is left muted.
     */
    void showPage(String name) {
        cards.show(pages, name);
        nav.forEach((key, button) -> {
            button.setForeground(key.equals(name) ? TEXT : MUTED);
            button.setBackground(key.equals(name) ? SURFACE : BG);
        });
    }

    private JPanel sidebar() {
        JPanel side = new JPanel(new BorderLayout());
        side.setBackground(BG);
        // Width 190 is fixed; the zero height lets BorderLayout.WEST stretch the sidebar to the
        // full window height.
        side.setPreferredSize(new Dimension(190, 0));
        side.setBorder(new MatteBorder(0, 0, 0, 1, LINE));
        JPanel logo = column();
        logo.setBorder(new EmptyBorder(24, 24, 18, 20));
        logo.add(new BrandArt(true, 64, 64));
        logo.add(Box.createVerticalStrut(12));
        logo.add(label("MC-WORLD", 17, TEXT, Font.BOLD));
        logo.add(Box.createVerticalStrut(5));
        logo.add(label("EL ORIGEN", 10, MUTED, Font.PLAIN));
        JPanel menu = column();
        menu.setBorder(new EmptyBorder(0, 12, 0, 12));
        // This array sets both the visual order of the menu and the iteration order of nav.
        for (String page : new String[]{"Inicio", "Mods", "Novedades", "Escritura", "Diccionario", "Ajustes",
                "Actividad"}) {
            JButton item = button(page, false);
            item.setHorizontalAlignment(SwingConstants.LEFT);
            item.setMaximumSize(new Dimension(Integer.MAX_VALUE, 39));
            item.setPreferredSize(new Dimension(160, 39));
            // The lambda captures this iteration's page string, so each button opens its own card.
            item.addActionListener(e -> showPage(page));
            nav.put(page, item);
            menu.add(item);
            JLabel symbol = scriptLabel(page, 10);
            symbol.setBorder(new EmptyBorder(0, 17, 6, 0));
            menu.add(symbol);
            menu.add(Box.createVerticalStrut(5));
        }
        JPanel top = new JPanel(new BorderLayout());
        top.setOpaque(false);
        top.add(logo, BorderLayout.NORTH);
        top.add(menu, BorderLayout.CENTER);
        side.add(top, BorderLayout.NORTH);
        JPanel bottom = column();
        bottom.setBorder(new EmptyBorder(20, 24, 26, 16));
        bottom.add(label("APLICACIÓN MC-WORLD", 10, MUTED, Font.PLAIN));
        bottom.add(Box.createVerticalStrut(6));
        bottom.add(label("Fase 1 - La Doncella", 11, MUTED, Font.PLAIN));
        side.add(bottom, BorderLayout.SOUTH);
        return side;
    }

    private JPanel topbar() {
        JPanel top = new JPanel(new BorderLayout());
        top.setBackground(SURFACE);
        top.setBorder(new EmptyBorder(19, 30, 19, 30));
        top.add(label("MC-WORLD: El Origen", 13, TEXT, Font.PLAIN), BorderLayout.WEST);
        top.add(label("JAVA EDITION   /   Fase 1 - La Doncella", 10, MUTED, Font.PLAIN),
                BorderLayout.EAST);
        return top;
    }

    /**
     * Home page: root paints the art and two fade gradients itself, the left column sits in a
     * transparent scroll pane on top, and a bottom row carries two info labels.
     */
    private JPanel home(BufferedImage art) {
        JPanel root = new JPanel(new BorderLayout()) {
            @Override
            protected void paintComponent(Graphics graphics) {
                // Painting goes through a copy of the Graphics so the hints and paints set here
                // never leak to child components; the copy is disposed at the end.
                super.paintComponent(graphics); Graphics2D g = (Graphics2D) graphics.create();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g.setColor(BG);
                g.fillRect(0, 0, getWidth(), getHeight());
                // Art scaled slightly past the panel height, then faded into the background from the left and bottom.
                double scale = getHeight() * 1.12 / art.getHeight();
                int width = (int) (art.getWidth() * scale), height = (int) (art.getHeight() * scale);
                // Example: panel 1200x800, art 1500x1000 gives scale 0.896 and a 1344x896 image, x
                // = 900 - 698 = 201 and y = -48, so the art overflows 48 px above and below and
                // sits right of centre.
                int x = (int) (getWidth() * 0.75 - width * .52), y = (getHeight() - height) / 2;
                g.drawImage(art, x, y, width, height, null);
                // Horizontal fade from opaque BG at the left edge to transparent at 69% of the
                // width, so the left column's text reads over a solid background.
                g.setPaint(new GradientPaint(0, 0, BG, getWidth() * .69f, 0,
                        new Color(16, 25, 27, 0)));
                g.fillRect(0, 0, getWidth(), getHeight());
                // Vertical fade from transparent at 75% of the height to alpha 235 at the bottom,
                // behind the bottom row's labels.
                g.setPaint(new GradientPaint(0, getHeight() * .75f, new Color(16, 25, 27, 0), 0, getHeight(),
                        new Color(16, 25, 27, 235)));
                g.fillRect(0, 0, getWidth(), getHeight());
                g.dispose();
            }
        };
        root.setOpaque(false);
        JPanel left = column();
        left.setBorder(new EmptyBorder(30, 56, 20, 20));
        // Preferred width 550 fixes the WEST column width; the zero height lets BorderLayout give
        // it the full height.
        left.setPreferredSize(new Dimension(550, 0));
        left.add(label("EL MODPACK OFICIAL", 11, GOLD, Font.BOLD));
        left.add(Box.createVerticalStrut(12));
        left.add(new BrandArt(false, 420, 120));
        left.add(Box.createVerticalStrut(17));
        left.add(label("<html>Prepara tu instalación y entra al servidor<br>desde tu launcher de Minecraft.</html>",
                14, MUTED, Font.PLAIN));
        left.add(Box.createVerticalStrut(16));
        packNotice.setOpaque(true);
        packNotice.setBackground(SURFACE);
        packNotice.setBorder(new CompoundBorder(new MatteBorder(0, 3, 0, 0, GOLD), new EmptyBorder(9, 12, 9, 12)));
        // The maximum size stops BoxLayout from stretching the notice across the whole column.
        packNotice.setMaximumSize(new Dimension(480, 96));
        packNotice.add(label("NUEVA ACTUALIZACIÓN DE DELUXE", 10, GOLD, Font.BOLD));
        packNotice.add(Box.createVerticalStrut(4));
        packNotice.add(packVersion);
        packNotice.add(packDate);
        packNotice.setVisible(false);
        left.add(packNotice);
        left.add(Box.createVerticalStrut(14));
        JPanel edition = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        edition.setOpaque(false);
        JLabel deluxe = label("  DELUXE  ", 11, ACCENT, Font.BOLD);
        deluxe.setOpaque(true);
        deluxe.setBackground(SURFACE);
        deluxe.setBorder(new EmptyBorder(5, 3, 5, 3));
        edition.add(deluxe);
        edition.add(label("    Instalación base", 12, MUTED, Font.PLAIN));
        edition.setMaximumSize(new Dimension(470, 28));
        edition.setAlignmentX(Component.LEFT_ALIGNMENT);
        left.add(edition);
        left.add(Box.createVerticalStrut(18));
        left.add(label("•   Simple Voice Chat", 13, TEXT, Font.PLAIN));
        left.add(Box.createVerticalStrut(8));
        left.add(label("•   Litha · Mod de MC-WORLD", 13, TEXT, Font.PLAIN));
        JButton seeAll = button("Ver todos los mods", false);
        seeAll.setAlignmentX(Component.LEFT_ALIGNMENT);
        seeAll.addActionListener(e -> showPage("Mods"));
        left.add(Box.createVerticalStrut(8));
        left.add(seeAll);
        left.add(Box.createVerticalStrut(18));
        install.setMaximumSize(new Dimension(320, 49));
        install.setPreferredSize(new Dimension(320, 49));
        install.setAlignmentX(Component.LEFT_ALIGNMENT);
        left.add(install);
        left.add(Box.createVerticalStrut(10));
        prepare.setMaximumSize(new Dimension(320, 40));
        prepare.setAlignmentX(Component.LEFT_ALIGNMENT);
        left.add(prepare);
        left.add(Box.createVerticalStrut(13));
        closed.setOpaque(false);
        closed.setForeground(MUTED);
        closed.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
        closed.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Custom icons replace the look-and-feel box: the unselected state draws a grey square,
        // the selected state a gold square with a tick.
        closed.setIcon(new CheckIcon(false));
        closed.setSelectedIcon(new CheckIcon(true));
        left.add(closed);
        left.add(Box.createVerticalStrut(10));
        // Thin 3 px bar, hidden at start; nothing in this class makes it visible or sets its
        // value.
        progress.setIndeterminate(false);
        progress.setForeground(GOLD);
        progress.setBackground(SURFACE);
        progress.setBorderPainted(false);
        progress.setPreferredSize(new Dimension(320, 3));
        progress.setMaximumSize(new Dimension(320, 3));
        progress.setAlignmentX(Component.LEFT_ALIGNMENT);
        progress.setVisible(false);
        left.add(progress);
        left.add(Box.createVerticalStrut(10));
        status.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
        status.setForeground(MUTED);
        status.setAlignmentX(Component.LEFT_ALIGNMENT);
        left.add(status);
        // The scroll pane lets the column scroll in short windows; making the pane and viewport
        // non-opaque lets root's painted art show through.
        JScrollPane leftScroll = new JScrollPane(left);
        leftScroll.setOpaque(false);
        leftScroll.getViewport().setOpaque(false);
        leftScroll.setBorder(null);
        leftScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // One scroll step moves 16 px instead of the small default.
        leftScroll.getVerticalScrollBar().setUnitIncrement(16);
        root.add(leftScroll, BorderLayout.WEST);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.setOpaque(false);
        bottom.setBorder(new EmptyBorder(12, 56, 26, 30));
        bottom.add(label("Minecraft 26.3   ·   Fabric 0.20.1", 11, MUTED, Font.PLAIN), BorderLayout.WEST);
        bottom.add(label("Servidor: www.servidor.example", 11, MUTED, Font.PLAIN), BorderLayout.EAST);
        root.add(bottom, BorderLayout.SOUTH);
        return root;
    }

    /**
     * The notice is shown only when release.isRecent(today) holds, but its text is updated either
     * way. The date shows the day, full month name and year formatted for the es-MX locale.
     * updateAvailable chooses between the two suffixes, and revalidate relays out the column
     * because the notice's visibility may have changed.
     */
    void showPackNotice(PackUpdates.Release release, boolean updateAvailable) {
        packNotice.setVisible(release.isRecent(LocalDate.now()));
        packVersion.setText("Deluxe " + release.version());
        String date = release.published().format(DateTimeFormatter.ofPattern("d 'de' MMMM 'de' uuuu",
                Locale.forLanguageTag("es-MX")));
        packDate.setText("Publicado el " + date + (updateAvailable ? " · Disponible para instalar." : " · Ya instalado."));
        revalidate();
    }

    private JScrollPane modCatalog() {
        JPanel page = column();
        page.setOpaque(true);
        page.setBackground(BG);
        page.setBorder(new EmptyBorder(30, 40, 30, 40));
        JButton back = button("Volver a Inicio", false);
        back.setAlignmentX(Component.LEFT_ALIGNMENT);
        back.addActionListener(e -> showPage("Inicio"));
        page.add(back);
        page.add(Box.createVerticalStrut(16));
        // modsList is added here once; showMods later changes only its children, so the title and
        // footer stay in place.
        page.add(dualTitle("Mods de Deluxe"));
        page.add(modsList);
        page.add(Box.createVerticalStrut(22));
        page.add(label("Platinum · En desarrollo", 15, GOLD, Font.BOLD));
        JScrollPane scroll = new JScrollPane(page);
        scroll.setBorder(null);
        scroll.getVerticalScrollBar().setUnitIncrement(16);
        return scroll;
    }

    /**
     * removeAll first so repeated calls replace the list instead of appending. The mods are
     * scanned once per group, "jugador" then "biblioteca", in list order. Example: mods
     * A(jugador), B(biblioteca), C(jugador) render as the player heading, A, C, then the library
     * heading and B. A mod with any other group is never shown.
     */
    void showMods(PackUpdates.Release release) {
        modsList.removeAll();
        modsList.add(Box.createVerticalStrut(10));
        modsList.add(label("Deluxe " + release.version(), 12, MUTED, Font.PLAIN));
        try {
            List<PackUpdates.Mod> mods = PackUpdates.mods(release);
            for (String group : new String[]{"jugador", "biblioteca"}) {
                modsList.add(Box.createVerticalStrut(16));
                modsList.add(label(group.equals("jugador") ? "Mods para jugar" : "Bibliotecas internas", 15, GOLD,
                        Font.BOLD));
                for (PackUpdates.Mod mod : mods) {
                    if (!mod.group().equals(group)) continue;
                    modsList.add(Box.createVerticalStrut(9));
                    modsList.add(label(mod.name() + " · " + mod.version(), 13, TEXT, Font.BOLD));
                    modsList.add(label(mod.description(), 12, MUTED, Font.PLAIN));
                }
            }
        } catch (IOException error) {
            modsList.add(label("El catálogo de mods no está disponible.", 13, MUTED, Font.PLAIN));
        }
        // Both calls are needed because children changed after the panel may already be on screen.
        modsList.revalidate();
        modsList.repaint();
    }

    private JPanel settings() {
        JPanel page = column();
        page.setBackground(BG);
        page.setOpaque(true);
        page.setBorder(new EmptyBorder(38, 38, 30, 38));
        page.add(dualTitle("Ajustes de instalación"));
        page.add(Box.createVerticalStrut(10));
        page.add(label("Carpetas independientes y herramientas de mantenimiento.", 13, MUTED, Font.PLAIN));
        page.add(Box.createVerticalStrut(30));
        page.add(pathRow("Carpeta exclusiva de MC-WORLD", instance, chooseInstance));
        page.add(Box.createVerticalStrut(20));
        page.add(pathRow("Carpeta del launcher oficial de Minecraft", minecraft, chooseMinecraft));
        page.add(Box.createVerticalStrut(28));
        // FlowLayout wraps the tool buttons with a 10 px vertical gap; the maximum height of 105
        // keeps BoxLayout from giving the row any extra vertical space.
        JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 10));
        tools.setOpaque(false);
        tools.setAlignmentX(Component.LEFT_ALIGNMENT);
        for (JButton button : List.of(verify, repair, folder, help)) {
            tools.add(button);
            tools.add(Box.createHorizontalStrut(10));
        }
        tools.setMaximumSize(new Dimension(Integer.MAX_VALUE, 105));
        page.add(tools);
        page.add(Box.createVerticalStrut(24));
        page.add(label("<html>Se conservan tus capturas, mundos y preferencias.<br>"
                + "La app busca su propia actualización antes de mostrar el menú.<br>"
                + "El aviso de Deluxe aparece cuando hay una edición más reciente.</html>",
                13, MUTED, Font.PLAIN));
        // The glue takes up leftover height so all settings stay at the top of the page.
        page.add(Box.createVerticalGlue());
        return page;
    }

    /**
     * Styles the given field in place, which here is one of the shared path fields, and puts the
     * caption above it and the button to its right.
     */
    private JPanel pathRow(String name, JTextField field, JButton button) {
        JPanel row = new JPanel(new BorderLayout(10, 9));
        row.setOpaque(false);
        row.setAlignmentX(Component.LEFT_ALIGNMENT);
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE, 73));
        row.add(label(name, 12, TEXT, Font.PLAIN), BorderLayout.NORTH);
        field.setForeground(TEXT);
        field.setCaretColor(GOLD);
        field.setBackground(SURFACE);
        field.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
        field.setBorder(new CompoundBorder(new LineBorder(LINE), new EmptyBorder(10, 12, 10, 12)));
        row.add(field, BorderLayout.CENTER);
        row.add(button, BorderLayout.EAST);
        return row;
    }

    private JPanel activity() {
        JPanel page = new JPanel(new BorderLayout(0, 20));
        page.setBackground(BG);
        page.setBorder(new EmptyBorder(38, 38, 30, 38));
        page.add(dualTitle("Actividad de la instalación"), BorderLayout.NORTH);
        // The log is read-only and wraps at word boundaries, so long lines never need a horizontal
        // scroll bar.
        log.setEditable(false);
        log.setLineWrap(true);
        log.setWrapStyleWord(true);
        log.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        log.setBackground(SURFACE);
        log.setForeground(TEXT);
        log.setMargin(new Insets(16, 16, 16, 16));
        JScrollPane scroll = new JScrollPane(log);
        scroll.setBorder(new LineBorder(LINE));
        page.add(scroll, BorderLayout.CENTER);
        page.add(label("Si necesitas ayuda, comparte el aviso y el paso en el que apareció.", 12, MUTED,
                Font.PLAIN), BorderLayout.SOUTH);
        return page;
    }

    /**
     * Loaded during class initialisation; if scriptFont throws, the class fails to initialise and
     * no MainView can be created.
     */
    private static final Font SCRIPT = scriptFont();

    /**
     * The input stream is closed by try-with-resources whether or not the font loads. createFont
     * returns a 1 pt font; scriptLabel derives the real size from it.
     */
    private static Font scriptFont() {
        try (InputStream input = Installer.resource("brand/MCW-Escritura-11.ttf")) {
            return Font.createFont(Font.TRUETYPE_FONT, input);
        } catch (Exception error) {
            throw new IllegalStateException("No se pudo cargar la escritura del servidor", error);
        }
    }

    /**
     * The text passes through Writing.compose before display. label() sets a sans font that is
     * then replaced by SCRIPT at the requested size. The accessible name keeps the original text
     * so screen readers announce it rather than the composed glyphs.
     */
    static JLabel scriptLabel(String text, int size) {
        JLabel label = label(Writing.compose(text), size, new Color(0x82, 0x8d, 0x90), Font.PLAIN);
        label.setFont(SCRIPT.deriveFont((float) size));
        label.getAccessibleContext().setAccessibleName("Firma gráfica de " + text + "; no es una traducción");
        return label;
    }

    /**
     * Puts a 26 pt bold title above a 12 pt script label built from the same text.
     */
    static JPanel dualTitle(String title) {
        JPanel panel = column();
        panel.add(label(title, 26, TEXT, Font.BOLD));
        panel.add(Box.createVerticalStrut(8));
        panel.add(scriptLabel(title, 12));
        return panel;
    }

    /**
     * Vertical BoxLayout, transparent by default; callers that need a background call
     * setOpaque(true) themselves.
     */
    static JPanel column() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setOpaque(false);
        return panel;
    }


    static JLabel label(String text, int size, Color color, int style) {
        JLabel label = new JLabel(text);
        label.setFont(new Font(Font.SANS_SERIF, style, size));
        label.setForeground(color);
        // BoxLayout aligns children by alignmentX, so every helper-built component uses
        // LEFT_ALIGNMENT to keep mixed columns flush left.
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        return label;
    }

    /**
     * With content fill and opacity turned off, the override paints its own rounded background
     * from getBackground, then super draws the text and icon on top. Hover brightens only enabled
     * buttons. A disabled button keeps its RGB at alpha 130; for example, SURFACE becomes
     * (25,39,44,130) and blends into whatever lies behind it.
     */
    static JButton button(String text, boolean primary) {
        JButton button = new JButton(text) {
            @Override
            protected void paintComponent(Graphics graphics) {
                Graphics2D g = (Graphics2D) graphics.create();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                Color color = getBackground();
                if (getModel().isRollover() && isEnabled()) color = color.brighter();
                if (!isEnabled()) color = new Color(color.getRed(), color.getGreen(), color.getBlue(), 130);
                g.setColor(color);
                g.fillRoundRect(0, 0, getWidth(), getHeight(), 8, 8);
                // Because setFocusPainted(false) turns off the default focus mark, this ACCENT
                // outline, inset by 1 px, is the only focus cue.
                if (isFocusOwner()) {
                    g.setColor(ACCENT);
                    g.drawRoundRect(1, 1, getWidth() - 3, getHeight() - 3, 8, 8);
                }
                g.dispose();
                super.paintComponent(graphics);
            }
        };
        button.setFont(new Font(Font.SANS_SERIF, primary ? Font.BOLD : Font.PLAIN, 13));
        button.setBackground(primary ? GOLD : SURFACE);
        button.setForeground(primary ? new Color(0x19, 0x14, 0x0b) : TEXT);
        button.setContentAreaFilled(false);
        button.setBorder(new EmptyBorder(12, 17, 12, 17));
        button.setFocusPainted(false);
        button.setOpaque(false);
        return button;
    }

    /**
     * Reports an 18x18 size but fills only a 14x14 rounded square offset by 1 px. The selected
     * state adds a two-stroke tick drawn in BG on top of the gold fill.
     */
    private record CheckIcon(boolean checked) implements Icon {
        public int getIconWidth() {
            return 18;
        }

        public int getIconHeight() {
            return 18;
        }

        public void paintIcon(Component component, Graphics graphics, int x, int y) {
            Graphics2D g = (Graphics2D) graphics.create();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(checked ? GOLD : new Color(66, 73, 77));
            g.fillRoundRect(x + 1, y + 1, 14, 14, 4, 4);
            if (checked) {
                g.setColor(BG);
                g.setStroke(new BasicStroke(2));
                g.drawLine(x + 4, y + 8, x + 7, y + 11);
                g.drawLine(x + 7, y + 11, x + 12, y + 5);
            }
            g.dispose();
        }
    }
}
