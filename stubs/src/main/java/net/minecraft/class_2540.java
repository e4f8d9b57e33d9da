// Stand-in for the game's PacketByteBuf (class_2540): a growable byte buffer with a read position.
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class class_2540 {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ByteBuffer in;

    private ByteBuffer reader() {
        // Reads see only bytes written before the first read, unlike the game's single Netty
        // buffer.
        if (in == null) in = ByteBuffer.wrap(out.toByteArray());
        return in;
    }

    public class_2540 method_53002(int value) {
        out.writeBytes(ByteBuffer.allocate(4).putInt(value).array());
        return this;
    }

    public class_2540 method_52974(long value) {
        out.writeBytes(ByteBuffer.allocate(8).putLong(value).array());
        return this;
    }

    public class_2540 method_52964(boolean value) {
        out.write(value ? 1 : 0);
        return this;
    }

    /** writeString: a VarInt byte length, then UTF-8. */
    public class_2540 method_10814(String value) {
        // No length limit here; the game rejects strings over 32767 characters.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        int length = bytes.length;
        while ((length & ~0x7F) != 0) {
            out.write((length & 0x7F) | 0x80);
            length >>>= 7;
        }
        out.write(length);
        out.writeBytes(bytes);
        return this;
    }

    public int readInt() { return reader().getInt(); }
    public long readLong() { return reader().getLong(); }
    public boolean readBoolean() { return reader().get() != 0; }

    public String method_19772() {
        int length = 0, shift = 0;
        byte b;
        do {
            b = reader().get();
            length |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        byte[] bytes = new byte[length];
        reader().get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public int size() { return out.size(); }
}
