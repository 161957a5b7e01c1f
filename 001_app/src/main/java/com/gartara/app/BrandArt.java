/*
 * Paints either the application icon or the wordmark at a fixed size; all three images are loaded
 * once into static fields from bundled resources, and applicationIcon lets the frame and taskbar
 * share the icon.
 */
package com.gartara.app;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

final class BrandArt extends JComponent {
    /**
     * Loaded during class initialization; load turns any missing or unreadable image into an
     * IllegalStateException, so the class cannot initialize without its artwork.
     */
    private static final BufferedImage HELMET = load("brand/helmet.png");
    private static final BufferedImage ICON = load("brand/app-icon.png");
    private static final BufferedImage WORDMARK = load("brand/wordmark.png");
    private final BufferedImage art;

    /**
     * Preferred, minimum and maximum sizes are all the same, so box layouts neither stretch nor
     * shrink the art.
     */
    BrandArt(boolean icon, int width, int height) {
        art = icon ? ICON : WORDMARK;
        Dimension size = new Dimension(width, height);
        setPreferredSize(size); setMaximumSize(size); setMinimumSize(size); setAlignmentX(Component.LEFT_ALIGNMENT);
    }

    private static BufferedImage load(String path) {
        try (var input = Installer.resource(path)) { BufferedImage image = ImageIO.read(input);
            if (image == null) throw new IllegalStateException("Recurso gráfico inválido");
            return image;
        } catch (Exception exception) { throw new IllegalStateException("No se pudo cargar la identidad de MC-WORLD", exception); }
    }

    static BufferedImage applicationIcon() { return ICON; }

    // Scales the pixel art to fit, without smoothing, left-aligned and vertically centred.
    @Override protected void paintComponent(Graphics context) {
        super.paintComponent(context); Graphics2D graphics = (Graphics2D) context.create();
        try {
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            // Uses the smaller ratio so the whole image fits: 32×16 art in a 100×40 component
            // gives min(3.125, 2.5) = 2.5, drawn 80×40 at y 0.
            double scale = Math.min((double) getWidth() / art.getWidth(), (double) getHeight() / art.getHeight());
            int width = (int) Math.round(art.getWidth() * scale), height = (int) Math.round(art.getHeight() * scale);
            graphics.drawImage(art, 0, (getHeight() - height) / 2, width, height, null);
        } finally { graphics.dispose(); }
    }
}
