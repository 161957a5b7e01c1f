/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/** A big-endian byte buffer: reads from the bytes it was made with, writes append to them. */
public final class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private byte[] data;
    private int reader;

    /**
     * Built from raw bytes with no registry access, unlike Minecraft, whose buffer wraps a Netty
     * ByteBuf together with a RegistryAccess.
     */
    public RegistryFriendlyByteBuf(byte[] data) { this.data = data.clone(); }

    private ByteBuffer take(int count) {
        bytes();
        if (count > data.length - reader) throw new IndexOutOfBoundsException("Faltan bytes");
        ByteBuffer view = ByteBuffer.wrap(data, reader, count);
        reader += count;
        return view;
    }

    private byte[] bytes() {
        if (written.size() > 0) {
            byte[] joined = new byte[data.length + written.size()];
            System.arraycopy(data, 0, joined, 0, data.length);
            System.arraycopy(written.toByteArray(), 0, joined, data.length, written.size());
            data = joined;
            written.reset();
        }
        return data;
    }

    public int readableBytes() { return bytes().length - reader; }
    public void readBytes(byte[] target) { take(target.length).get(target); }
    public RegistryFriendlyByteBuf skipBytes(int count) { take(count); return this; }
    public int readUnsignedByte() { return take(1).get() & 0xFF; }
    public int readInt() { return take(4).getInt(); }
    public long readLong() { return take(8).getLong(); }
    public RegistryFriendlyByteBuf writeBytes(byte[] bytes) { written.writeBytes(bytes); return this; }
    public RegistryFriendlyByteBuf writeByte(int value) { written.write(value); return this; }
    public RegistryFriendlyByteBuf writeInt(int value) { return writeBytes(ByteBuffer.allocate(4).putInt(value).array()); }
    public RegistryFriendlyByteBuf writeLong(long value) { return writeBytes(ByteBuffer.allocate(8).putLong(value).array()); }

    /** The unread bytes. */
    public byte[] toByteArray() { byte[] all = bytes(); return java.util.Arrays.copyOfRange(all, reader, all.length); }
}
