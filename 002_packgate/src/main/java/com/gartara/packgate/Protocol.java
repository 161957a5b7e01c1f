/*
 * Defines the binary wire format shared by the challenge and the report. Both messages start with
 * an int magic, a version byte, a 16-byte nonce and a length-prefixed ASCII pack label. A report
 * adds an unsigned-short mod count followed by id/version string pairs. Decoders cap the total
 * size, check the header, validate every string against its pattern, reject duplicate ids and
 * reject trailing bytes. Encoders apply the same patterns, so their output passes the decoders.
 */
package com.gartara.packgate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public final class Protocol {
    public static final String CHALLENGE_CHANNEL = "mcworld:pack_challenge";
    public static final String REPORT_CHANNEL = "mcworld:pack_report";
    /**
     * MAX_MODS does not keep a report under MAX_BYTES by itself. The header is at most 4+1+16+1+64
     * = 86 bytes, plus 2 for the count. Each mod takes up to 1+64+1+96 = 162 bytes, so 128 mods
     * can reach 20736 bytes.
     */
    public static final int MAX_BYTES = 16_384, MAX_MODS = 128, NONCE_BYTES = 16;

    private static final int MAGIC = 0x4D435750, VERSION = 1;
    /**
     * ID allows 2 to 64 characters and must start with a lowercase letter. MOD_VERSION is
     * printable ASCII without space, up to 96 characters, which matches the length cap in the
     * string reader.
     */
    private static final Pattern ID = Pattern.compile("[a-z][a-z0-9_-]{1,63}");
    private static final Pattern LABEL = Pattern.compile("[A-Za-z0-9._+:-]{1,64}");
    private static final Pattern MOD_VERSION = Pattern.compile("[\\x21-\\x7e]{1,96}");

    public record Challenge(byte[] nonce, String packId) {
        /**
         * The nonce is cloned on the way in and in the accessor, so no caller can alter the
         * record's array.
         */
        public Challenge { nonce = nonce.clone(); if (nonce.length != NONCE_BYTES) throw new IllegalArgumentException("nonce"); }
        public byte[] nonce() { return nonce.clone(); }
    }

    public record Report(byte[] nonce, String packId, Map<String, String> mods) {
        /**
         * Mods are copied into a TreeMap, so encoding writes them in key order.
         */
        public Report { nonce = nonce.clone(); mods = Collections.unmodifiableMap(new TreeMap<>(mods)); }
        public byte[] nonce() { return nonce.clone(); }
    }

    public static boolean validId(String value) { return value != null && ID.matcher(value).matches(); }
    public static boolean validVersion(String value) { return value != null && MOD_VERSION.matcher(value).matches(); }

    private static DataInputStream input(byte[] bytes) throws IOException {
        // Short input makes the following reads throw EOFException, which is an IOException.
        if (bytes == null || bytes.length > MAX_BYTES) throw new IOException("mensaje demasiado grande");
        DataInputStream reader = new DataInputStream(new ByteArrayInputStream(bytes));
        if (reader.readInt() != MAGIC || reader.readUnsignedByte() != VERSION) throw new IOException("protocolo incompatible");
        return reader;
    }

    private static byte[] nonce(DataInputStream reader) throws IOException {
        byte[] nonce = new byte[NONCE_BYTES];
        reader.readFully(nonce);
        return nonce;
    }

    private static String string(DataInputStream reader, Pattern pattern) throws IOException {
        int length = reader.readUnsignedByte();
        // A zero length, or a length over 96, is rejected before the buffer is allocated.
        if (length < 1 || length > 96) throw new IOException("longitud invalida");
        byte[] bytes = new byte[length];
        reader.readFully(bytes);
        // A negative byte has its high bit set. Rejecting it stops US_ASCII decoding from silently
        // replacing the character.
        for (byte b : bytes) if (b < 0) throw new IOException("texto no ASCII");
        String value = new String(bytes, StandardCharsets.US_ASCII);
        if (!pattern.matcher(value).matches()) throw new IOException("texto invalido");
        return value;
    }

    private static void string(DataOutputStream writer, String value, Pattern pattern) throws IOException {
        if (value == null || !pattern.matcher(value).matches()) throw new IOException("texto invalido");
        byte[] bytes = value.getBytes(StandardCharsets.US_ASCII);
        // Every pattern limits strings to 96 ASCII characters, so the length fits in the single
        // byte written here.
        writer.writeByte(bytes.length);
        writer.write(bytes);
    }

    private static void header(DataOutputStream writer, byte[] nonce, String packId) throws IOException {
        // A challenge is exactly this header, and a report is this header followed by its mod
        // list.
        if (nonce.length != NONCE_BYTES) throw new IOException("nonce invalido");
        writer.writeInt(MAGIC);
        writer.writeByte(VERSION);
        writer.write(nonce);
        string(writer, packId, LABEL);
    }

    private static void end(DataInputStream reader) throws IOException {
        // The stream reads a byte array, so available() is the count of unread bytes. Anything
        // left over is treated as malformed.
        if (reader.available() != 0) throw new IOException("datos sobrantes");
    }

    public static Challenge decodeChallenge(byte[] bytes) throws IOException {
        DataInputStream reader = input(bytes);
        // Java evaluates arguments left to right, so the nonce is read before the label, as the
        // format requires.
        Challenge challenge = new Challenge(nonce(reader), string(reader, LABEL));
        end(reader);
        return challenge;
    }

    public static byte[] encodeChallenge(Challenge challenge) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        header(new DataOutputStream(bytes), challenge.nonce(), challenge.packId());
        return bytes.toByteArray();
    }

    public static Report decodeReport(byte[] bytes) throws IOException {
        DataInputStream reader = input(bytes);
        byte[] nonce = nonce(reader);
        String packId = string(reader, LABEL);
        int count = reader.readUnsignedShort();
        // A report with zero mods is invalid, just as on the encoding side.
        if (count < 1 || count > MAX_MODS) throw new IOException("numero de mods invalido");
        Map<String, String> mods = new TreeMap<>();
        // Java evaluates the id before the version. A non-null result from putIfAbsent means the
        // id appeared twice.
        for (int index = 0; index < count; index++) if (mods.putIfAbsent(string(reader, ID), string(reader, MOD_VERSION)) != null) throw new IOException("mod duplicado");
        end(reader);
        return new Report(nonce, packId, mods);
    }

    public static byte[] encodeReport(Report report) throws IOException {
        if (report.mods().isEmpty() || report.mods().size() > MAX_MODS) throw new IOException("numero de mods invalido");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream writer = new DataOutputStream(bytes);
        header(writer, report.nonce(), report.packId());
        writer.writeShort(report.mods().size());
        for (var mod : report.mods().entrySet()) { string(writer, mod.getKey(), ID); string(writer, mod.getValue(), MOD_VERSION); }
        // The size is checked after writing, because the 128-mod limit alone allows 20736 bytes.
        if (bytes.size() > MAX_BYTES) throw new IOException("mensaje demasiado grande");
        return bytes.toByteArray();
    }

    private Protocol() {}
}
