// Stand-in for Minecraft's RegistryByteBuf (class_9129): a plain growable byte buffer.
package net.minecraft;

import java.util.Arrays;

/**
 * Minecraft's RegistryByteBuf wraps a Netty buffer and carries registry access; this stub is a
 * plain byte array without registries.
 */
public class class_9129 {
    private byte[] data = new byte[16];
    private int writeIndex;
    private int readIndex;

    public void writeByte(int b) {
        if (writeIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writeIndex++] = (byte) b;
    }

    public byte readByte() {
        if (readIndex >= writeIndex) throw new IndexOutOfBoundsException("no bytes left to read");
        return data[readIndex++];
    }

    public int readableBytes() { return writeIndex - readIndex; }

    public void writeInt(int v) {
        for (int s = 24; s >= 0; s -= 8) writeByte(v >>> s);
    }

    public int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) v = v << 8 | (readByte() & 0xFF);
        return v;
    }

    public void writeFloat(float f) { writeInt(Float.floatToIntBits(f)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    /** 7 bits per byte, low group first, high bit set while more bytes follow. */
    public void writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        writeByte(v);
    }

    public int readVarInt() {
        int v = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
        throw new IllegalStateException("VarInt too big");
    }
}
