/*
 * Reads and writes the app's JSON through gson: object parses one strict JSON object, with nested
 * objects as Map, arrays as List, strings as String, numbers as Double, booleans and null as their
 * Java values; text writes such a value back, indented.
 */
package com.gartara.app;

import java.io.IOException;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.Strictness;

final class Json {
    private static final Gson GSON = new GsonBuilder().setStrictness(Strictness.STRICT).setPrettyPrinting()
            .disableHtmlEscaping().serializeNulls().create();

    private Json() { }

    /** Malformed text, trailing data or a top level that is not an object throws IOException. */
    @SuppressWarnings("unchecked")
    static Map<String, ?> object(String text) throws IOException {
        final Object value;
        try { value = GSON.fromJson(text, Object.class); }
        catch (JsonParseException cause) { throw new IOException("JSON inválido", cause); }
        if (!(value instanceof Map<?, ?> map)) throw new IOException("JSON inválido: se esperaba un objeto");
        return (Map<String, ?>) map;
    }

    static String text(Object value) { return GSON.toJson(value); }
}
