/*
 * Loads the news catalogue from the fixed portal feed, capped at 100,000 bytes and 12 seconds, and
 * turns its JSON into an immutable list of at most 30 entries. Any malformed item aborts the whole
 * load with an IOException instead of being skipped.
 */
package com.gartara.app;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class News {
    static final String ORIGIN = "https://portal.example";
    private static final URI FEED = URI.create(ORIGIN + "/novedades.json");

    record Entry(String title, String date, String summary, URI url) { }

    /** Fetches a bounded public catalogue only from the official site. */
    static List<Entry> load() throws Exception {
        return parse(new String(
                NetworkDownloads.get(FEED, 100_000, Duration.ofSeconds(12)), StandardCharsets.UTF_8));
    }

    /** Accepts only short public text and links under the official site's news page. */
    static List<Entry> parse(String json) throws IOException {
        // A thirty-first item, or a missing "entries" list, rejects the catalogue.
        if (!(Json.object(json).get("entries") instanceof List<?> values) || values.size() > 30) {
            throw new IOException("Catálogo de novedades inválido");
        }
        List<Entry> entries = new ArrayList<>();
        for (Object source : values) {
            if (!(source instanceof Map<?, ?> item)) throw new IOException("Entrada inválida");
            String title = field(item, "title", 120);
            String date = field(item, "date", 10);
            try {
                // Only the ten-character ISO year-month-day form parses. The parsed value is
                // discarded and the original string is kept.
                LocalDate.parse(date);
            } catch (Exception cause) {
                throw new IOException("Fecha inválida", cause);
            }
            String summary = field(item, "summary", 600);
            // The path is appended directly to the origin, so it must begin with "/" to keep the
            // host. Queries, fragments and dot segments fail in approvedUri, and the path must
            // then equal the news page exactly.
            URI url = NetworkDownloads.approvedUri(ORIGIN + field(item, "path", 180), Set.of("portal.example"));
            if (!url.getPath().equals("/registros-akashicos")) {
                throw new IOException("Destino editorial inválido");
            }
            entries.add(new Entry(title, date, summary, url));
        }
        return List.copyOf(entries);
    }

    private static String field(Map<?, ?> item, String name, int limit) throws IOException {
        // Length counts UTF-16 characters. A tab or newline counts as a control character and
        // rejects the field.
        if (!(item.get(name) instanceof String value) || value.isBlank()
                || value.length() > limit || value.chars().anyMatch(Character::isISOControl)) {
            throw new IOException("Campo editorial inválido: " + name);
        }
        return value;
    }
}
