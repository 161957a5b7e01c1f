/*
 * Draws a grey copy of a 16×16 item texture over the smithing menu's slot 0 while that slot is
 * empty. The texture is read once, on the first draw that needs it, and turned into a 256-entry
 * ARGB array of translucent greys. draw paints that array as horizontal runs. It returns false
 * only when no pixels could be loaded, and true when the slot holds an item or the silhouette was
 * drawn.
 */
package com.gartara.packgate.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.SmithingScreen;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.inventory.Slot;

import org.slf4j.LoggerFactory;

/** Draws a grey silhouette of the Caja de Herramientas in the Smithing Table's empty first slot. */
public final class SewingToolboxHint {
    private static final Identifier TOOLBOX =
            Identifier.parse("mcworld_materiales:textures/item/caja_herramientas.png");
    /**
     * Set before reading, so a missing, wrongly sized or unreadable texture is never retried.
     */
    private boolean attempted;
    private int[] pixels;

    public boolean draw(SmithingScreen screen, GuiGraphicsExtractor graphics, int leftPos, int topPos) {
        Slot slot = screen.getMenu().getSlot(0);
        // An occupied slot reports success without drawing.
        if (slot.hasItem()) return true;
        if (!attempted) load();
        if (pixels == null) return false;

        int x = leftPos + slot.x;
        int y = topPos + slot.y;
        // Each row is drawn as runs of equal colour.
        for (int row = 0; row < 16; row++) {
            int column = 0;
            while (column < 16) {
                int color = pixels[row * 16 + column];
                int end = column + 1;
                while (end < 16 && pixels[row * 16 + end] == color) end++;
                if (color >>> 24 != 0) {
                    graphics.fill(x + column, y + row, x + end, y + row + 1, color);
                }
                column = end;
            }
        }
        return true;
    }

    private void load() {
        attempted = true;
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(TOOLBOX);
        if (resource.isEmpty()) return;
        try (InputStream stream = resource.get().open();
                NativeImage image = NativeImage.read(stream)) {
            // Any other size leaves pixels null, so draw returns false.
            if (image.getWidth() != 16 || image.getHeight() != 16) return;
            int[] result = new int[256];
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    int source = image.getPixel(x, y);
                    // Alpha is scaled to at most 176: an opaque 255 becomes 176.
                    int alpha = (source >>> 24) * 176 / 255;
                    // The weights sum to 256, so the shift keeps luminance within 0 to 255; white
                    // gives 256 × 255 >>> 8 = 255.
                    int luminance = (77 * (source >>> 16 & 255) + 150 * (source >>> 8 & 255)
                            + 29 * (source & 255)) >>> 8;
                    // luminance >>> 6 is 0 to 3, so every grey is 104, 120, 136 or 152; white maps
                    // to 152.
                    int value = 104 + ((luminance >>> 6) * 16);
                    result[y * 16 + x] = alpha << 24 | value << 16 | value << 8 | value;
                }
            }
            pixels = result;
        } catch (IOException | RuntimeException exception) {
            LoggerFactory.getLogger("MCWORLD-Costura").warn(
                    "No se pudo leer la silueta de la Caja de Herramientas; se conserva el indicador nativo.",
                    exception);
        }
    }
}
