/*
 * Builds the news page and the server-writing page shown by the main window, exposing the controls
 * that App wires to actions. displayNews rebuilds the news list from loaded entries, with each
 * card's link going through App.openWebsite. On the writing page, a document filter limits the
 * input, and every edit recomposes the preview through Writing.compose, while a fixed grid shows
 * each letter and digit in the script.
 */
package com.gartara.app;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

final class CommunityView {
    /**
     * The three buttons only get behaviour from App.connectActions; this class adds no listeners
     * to them.
     */
    final JButton refreshNews = MainView.button("Actualizar novedades", false);
    final JButton newsWebsite = MainView.button("Abrir Registros Akáshicos ↗", false);
    final JButton writingWebsite = MainView.button("Ver escritura en la web ↗", false);
    /**
     * Emptied and refilled as a whole by each displayNews call.
     */
    final JPanel newsList = MainView.column();
    final JLabel newsStatus = MainView.label("Consulta las novedades de MC-WORLD.", 12, MainView.MUTED, Font.PLAIN);
    final JTextField writingInput = new JTextField("MC-WORLD");
    final JLabel writingPreview = MainView.scriptLabel("MC-WORLD", 28);

    JPanel news() {
        JPanel panel = page("Novedades");
        panel.add(paragraph("Las publicaciones de Registros Akáshicos, también en tu app.", 14, MainView.MUTED)); panel.add(Box.createVerticalStrut(20));
        JPanel actions = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)); actions.setOpaque(false);
        actions.add(refreshNews); actions.add(Box.createHorizontalStrut(12)); actions.add(newsWebsite);
        // Capping the height at 48 keeps the vertical box layout from stretching the action row.
        actions.setAlignmentX(Component.LEFT_ALIGNMENT); actions.setMaximumSize(new Dimension(Integer.MAX_VALUE, 48)); panel.add(actions); panel.add(Box.createVerticalStrut(16));
        panel.add(newsStatus); panel.add(Box.createVerticalStrut(16)); panel.add(scroll(newsList)); return panel;
    }

    /**
     * Runs on the event thread from the news worker's done(); it removes all old cards and then
     * adds one card per entry in list order, each followed by a 16-pixel gap.
     */
    void displayNews(List<News.Entry> entries) {
        newsList.removeAll();
        for (News.Entry entry : entries) {
            JPanel card = MainView.column(); card.setOpaque(true); card.setBackground(MainView.SURFACE);
            card.setBorder(new CompoundBorder(new LineBorder(MainView.LINE), new EmptyBorder(18, 18, 18, 18)));
            card.add(MainView.label(entry.date(), 11, MainView.GOLD, Font.PLAIN)); card.add(Box.createVerticalStrut(8));
            card.add(paragraph(entry.title(), 20, MainView.TEXT)); card.add(Box.createVerticalStrut(6));
            // The title is shown a second time rendered in the server script.
            card.add(MainView.scriptLabel(entry.title(), 11)); card.add(Box.createVerticalStrut(12));
            card.add(paragraph(entry.summary(), 14, MainView.MUTED)); card.add(Box.createVerticalStrut(12));
            // The link goes through App.openWebsite, so entry URLs outside the project's https
            // site are not opened.
            JButton open = MainView.button("Leer en la web ↗", false); open.addActionListener(event -> App.openWebsite(entry.url()));
            // Cards are capped at 275 pixels high so a few entries do not stretch to fill the
            // scroll area.
            card.add(open); card.setMaximumSize(new Dimension(Integer.MAX_VALUE, 275)); newsList.add(card); newsList.add(Box.createVerticalStrut(16));
        }
        // An empty list shows a "nothing published yet" status instead of leaving the page blank.
        newsStatus.setText(entries.isEmpty() ? "Todavía no hay novedades publicadas." : "Registros Akáshicos · publicaciones actualizadas");
        // Needed after removeAll and add so the panel lays out and paints the new cards.
        newsList.revalidate(); newsList.repaint();
    }

    JPanel writing() {
        JPanel panel = page("Escritura del servidor");
        panel.add(paragraph("Compón tu nombre y conoce los signos de MC-WORLD. Esta escritura gráfica no traduce a Umbeyajts.", 14, MainView.MUTED)); panel.add(Box.createVerticalStrut(20));
        writingInput.setForeground(MainView.TEXT); writingInput.setCaretColor(MainView.GOLD); writingInput.setBackground(MainView.SURFACE);
        writingInput.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16)); writingInput.setBorder(new CompoundBorder(new LineBorder(MainView.LINE), new EmptyBorder(12, 14, 12, 14)));
        writingInput.setAlignmentX(Component.LEFT_ALIGNMENT); writingInput.setMaximumSize(new Dimension(Integer.MAX_VALUE, 48)); writingInput.getAccessibleContext().setAccessibleName("Texto para componer, hasta 80 caracteres");
        // Caps the input at 80 characters.
        ((AbstractDocument) writingInput.getDocument()).setDocumentFilter(new DocumentFilter() {
            // Typing is routed through replace with nothing removed, so one length check covers
            // typing and pasting.
            @Override public void insertString(FilterBypass bypass, int offset, String text, AttributeSet attributes) throws BadLocationException { replace(bypass, offset, 0, text, attributes); }

            @Override public void replace(FilterBypass bypass, int offset, int remove, String text, AttributeSet attributes) throws BadLocationException {
                // Accepts a change only if the resulting length is at most 80: with 78 characters,
                // replacing 2 with 5 gives 81, so the whole paste is dropped rather than
                // truncated; plain deletions use remove, which is not overridden.
                if (text != null && bypass.getDocument().getLength() - remove + text.length() <= 80) super.replace(bypass, offset, remove, text, attributes);
            }
        });
        // Every change, attribute changes included, recomposes the preview from the full current
        // text.
        writingInput.getDocument().addDocumentListener(new DocumentListener() {
            @Override public void insertUpdate(DocumentEvent event) { update(); }

            @Override public void removeUpdate(DocumentEvent event) { update(); }

            @Override public void changedUpdate(DocumentEvent event) { update(); }

            private void update() { writingPreview.setText(Writing.compose(writingInput.getText())); }
        });
        panel.add(writingInput); panel.add(Box.createVerticalStrut(18));
        // The preview scrolls only sideways and is capped at 80 pixels high, so long names scroll
        // instead of growing the page.
        JScrollPane previewScroll = scroll(writingPreview); previewScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        previewScroll.setMaximumSize(new Dimension(Integer.MAX_VALUE, 80)); panel.add(previewScroll); panel.add(Box.createVerticalStrut(20));
        // Seven columns with as many rows as needed: the 37 characters (26 letters, Ñ and 10
        // digits) give six rows, the last holding two cells.
        JPanel alphabet = new JPanel(new GridLayout(0, 7, 10, 10)); alphabet.setOpaque(false);
        for (char letter : "ABCDEFGHIJKLMNÑOPQRSTUVWXYZ0123456789".toCharArray()) {
            JPanel cell = MainView.column(); cell.setOpaque(true); cell.setBackground(MainView.SURFACE); cell.setBorder(new EmptyBorder(10, 14, 10, 14));
            cell.add(MainView.label(String.valueOf(letter), 11, MainView.MUTED, Font.PLAIN)); cell.add(Box.createVerticalStrut(8));
            cell.add(MainView.scriptLabel(String.valueOf(letter), 22)); alphabet.add(cell);
        }
        panel.add(scroll(alphabet)); panel.add(Box.createVerticalStrut(16)); panel.add(writingWebsite); return panel;
    }

    /**
     * Shared padding and dual-script title for both pages; callers append their content below it.
     */
    private static JPanel page(String title) {
        JPanel panel = MainView.column(); panel.setBorder(new EmptyBorder(32, 38, 30, 38));
        panel.add(MainView.dualTitle(title)); panel.add(Box.createVerticalStrut(14)); return panel;
    }

    /**
     * Borderless, with the page background behind the content and a 16-pixel scroll step.
     */
    private static JScrollPane scroll(JComponent content) {
        JScrollPane scroll = new JScrollPane(content); scroll.setBorder(BorderFactory.createEmptyBorder());
        scroll.getViewport().setBackground(MainView.BG); scroll.setAlignmentX(Component.LEFT_ALIGNMENT);
        scroll.getVerticalScrollBar().setUnitIncrement(16); return scroll;
    }

    /**
     * Read-only wrapping text sized at three times the font size, e.g. size 14 gives a 42-pixel
     * height, with a preferred width of 740 that may stretch sideways.
     */
    private static JTextArea paragraph(String text, int size, Color color) {
        JTextArea area = new JTextArea(text); area.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, size)); area.setForeground(color);
        area.setOpaque(false); area.setEditable(false); area.setLineWrap(true); area.setWrapStyleWord(true); area.setAlignmentX(Component.LEFT_ALIGNMENT);
        area.setMinimumSize(new Dimension(0, size * 3)); area.setPreferredSize(new Dimension(740, size * 3));
        area.setMaximumSize(new Dimension(Integer.MAX_VALUE, size * 3)); return area;
    }
}
