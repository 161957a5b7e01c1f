/*
 * Loads a bundled Spanish–Umbeyajts word list from JSON and builds a Swing page whose table shows
 * the entries that match a text field. Each entry carries a lowercase, accent-free search key made
 * from both of its words. page calls entries once. If loading fails, it shows a message, disables
 * the field and returns without a table. Otherwise every edit to the field reruns search over that
 * same list, refills the table model and updates the count label.
 */
package com.gartara.app;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

final class DictionaryView {
    /**
     * Matches runs of combining marks, which NFD decomposition splits off from accented letters,
     * so removing them strips the accents.
     */
    private static final Pattern MARKS = Pattern.compile("\\p{M}+");

    /**
     * searchText joins both words with a space so one query can match either side. For example,
     * "Árbol" and "xyz" give "arbol xyz".
     */
    record Entry(String spanish, String umbeyajts, String searchText) {
        Entry(String spanish, String umbeyajts) {
            this(spanish, umbeyajts, normalize(spanish + " " + umbeyajts));
        }
    }

    static List<Entry> entries() throws IOException {
        var json = Json.object(new String(Installer.bytes("vocabulario-umbeyajts.json"), StandardCharsets.UTF_8));
        // Anything other than a list under "entradas", or a list of more than 1000 items, is
        // reported as an IOException, the only failure page handles.
        if (!(json.get("entradas") instanceof List<?> values) || values.size() > 1000)
            throw new IOException("El diccionario tiene un formato inválido.");
        var result = new ArrayList<Entry>();
        for (var value : values) {
            // One malformed item rejects the whole dictionary rather than skipping it, so callers
            // never get a partial list.
            if (!(value instanceof Map<?, ?> item) || !(item.get("significado") instanceof String spanish)
                    || !(item.get("forma") instanceof String umbeyajts))
                throw new IOException("Una entrada del diccionario tiene un formato inválido.");
            result.add(new Entry(spanish, umbeyajts));
        }
        return List.copyOf(result);
    }

    static List<Entry> search(List<Entry> entries, String query) {
        // The query gets the same normalization as searchText, so "CAFÉ " matches "cafe". A blank
        // query yields "", which every key contains, so all entries are returned.
        var normalized = normalize(query.strip());
        return entries.stream().filter(entry -> entry.searchText().contains(normalized)).toList();
    }

    private static String normalize(String value) {
        // Marks can only be removed after NFD has separated them. Lowercasing with Locale.ROOT
        // keeps the keys the same whatever the default locale is.
        return MARKS.matcher(Normalizer.normalize(value, Normalizer.Form.NFD))
                .replaceAll("").toLowerCase(Locale.ROOT);
    }

    static JPanel page() {
        var page = new JPanel(new BorderLayout(0, 14));
        page.setBackground(MainView.BG);
        page.setBorder(new EmptyBorder(32, 38, 30, 38));
        var header = MainView.column();
        header.add(MainView.dualTitle("Diccionario Umbeyajts"));
        header.add(Box.createVerticalStrut(16));
        var help = MainView.label("Busca una palabra en español o Umbeyajts.", 13, MainView.MUTED, Font.PLAIN);
        header.add(help);
        header.add(Box.createVerticalStrut(8));
        var query = new JTextField();
        query.setBackground(MainView.SURFACE);
        query.setForeground(MainView.TEXT);
        query.setCaretColor(MainView.TEXT);
        query.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(MainView.LINE), new EmptyBorder(9, 12, 9, 12)));
        query.setAlignmentX(Component.LEFT_ALIGNMENT);
        help.setLabelFor(query);
        header.add(query);
        page.add(header, BorderLayout.NORTH);
        var count = MainView.label("", 12, MainView.MUTED, Font.PLAIN);
        page.add(count, BorderLayout.SOUTH);

        // The list is loaded once per page and shared by every later refresh.
        final List<Entry> entries;
        try { entries = entries(); } catch (IOException error) {
            count.setText("El diccionario incluido no está disponible.");
            query.setEnabled(false); return page;
        }
        // Cells are read-only, so the table only displays results.
        var model = new DefaultTableModel(new String[]{"Español", "Umbeyajts"}, 0) {
            @Override public boolean isCellEditable(int row, int column) { return false; }
        };
        var table = new JTable(model);
        table.setBackground(MainView.BG);
        table.setForeground(MainView.TEXT);
        table.setSelectionBackground(MainView.LINE);
        table.setSelectionForeground(MainView.TEXT);
        table.setGridColor(MainView.LINE);
        table.setRowHeight(34);
        table.setFillsViewportHeight(true);
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setBackground(MainView.SURFACE);
        table.getTableHeader().setForeground(MainView.TEXT);
        var renderer = new DefaultTableCellRenderer();
        renderer.setBorder(new EmptyBorder(0, 10, 0, 10));
        table.setDefaultRenderer(Object.class, renderer);
        var scroll = new JScrollPane(table);
        scroll.getViewport().setBackground(MainView.BG);
        scroll.setBorder(BorderFactory.createLineBorder(MainView.LINE));
        page.add(scroll, BorderLayout.CENTER);

        // Clears the model before adding rows, so each refresh shows only the current matches. The
        // count is shown against the full dictionary size, e.g. "3 de 120 entradas".
        Runnable refresh = () -> {
            var values = search(entries, query.getText());
            model.setRowCount(0);
            for (var entry : values) model.addRow(new Object[]{entry.spanish(), entry.umbeyajts()});
            count.setText(values.isEmpty() ? "No se encontraron coincidencias."
                    : values.size() + " de " + entries.size() + " entradas");
        };
        // All three listener methods refresh, so typing, deleting or any other change to the
        // document updates the results.
        query.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent event) { refresh.run(); }
            public void removeUpdate(DocumentEvent event) { refresh.run(); }
            public void changedUpdate(DocumentEvent event) { refresh.run(); }
        });
        // Runs once with the empty field so the table starts out showing every entry before any
        // typing.
        refresh.run();
        return page;
    }
}
