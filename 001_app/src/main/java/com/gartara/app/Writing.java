/*
 * Reduces text to uppercase letters, digits, spaces and hyphens for signs.
 */
package com.gartara.app;

import java.text.Normalizer;
import java.util.Locale;

/** Normalises text for display on signs. */
final class Writing {
    /** Uppercases and strips accents while keeping Ñ, then drops other symbols. */
    static String compose(String text) {
        // A placeholder keeps NFD from splitting Ñ; "¡Señor café!" becomes "SEÑOR CAFE".
        text = text.toUpperCase(Locale.ROOT).replace("Ñ", "\ue000");
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return decomposed.replace("\ue000", "Ñ").replaceAll("[^A-ZÑ0-9 -]", " ").replaceAll("\\s+", " ").trim();
    }
}
