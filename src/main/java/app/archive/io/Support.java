package app.archive.io;

import app.archive.PatchUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class Support {
    private static final int UTF8_FLAG = 1 << 8;

    public static int hashCodeOf(String text) {
        return text.hashCode();
    }

    public static ByteBuffer wrapBytes(byte[] bytes) {
        return ByteBuffer.wrap(bytes);
    }

    public static short readShort(ByteBuffer buffer) {
        return buffer.getShort();
    }

    /**
     * Reads a string pool whose type and size words have just been read; the position after it
     * is left to the caller.
     */
    public static String[] readStrings(ByteBuffer buffer) {
        int chunkStart = buffer.position() - 8;
        int count = buffer.getInt();
        buffer.getInt();
        int flags = buffer.getInt();
        int stringsStart = chunkStart + buffer.getInt();
        buffer.getInt();
        int[] offsets = new int[count];
        for (int i = 0; i < count; i++) {
            offsets[i] = buffer.getInt();
        }

        String[] strings = new String[count];
        for (int i = 0; i < count; i++) {
            buffer.position(stringsStart + offsets[i]);
            if ((flags & UTF8_FLAG) != 0) {
                readLength8(buffer);
                byte[] bytes = new byte[readLength8(buffer)];
                buffer.get(bytes);
                strings[i] = new String(bytes, StandardCharsets.UTF_8);
            } else {
                char[] chars = new char[readLength16(buffer)];
                for (int c = 0; c < chars.length; c++) {
                    chars[c] = buffer.getChar();
                }
                strings[i] = new String(chars);
            }
        }
        return strings;
    }

    // One byte, or two where the first has its high bit set.
    private static int readLength8(ByteBuffer buffer) {
        int length = buffer.get() & 0xff;
        if ((length & 0x80) != 0) {
            length = ((length & 0x7f) << 8) | (buffer.get() & 0xff);
        }
        return length;
    }

    // One char, or two where the first has its high bit set.
    private static int readLength16(ByteBuffer buffer) {
        int length = buffer.getChar();
        if ((length & 0x8000) != 0) {
            length = ((length & 0x7fff) << 16) | buffer.getChar();
        }
        return length;
    }

    /**
     * A style attribute's value: its reference number and its raw text.
     */
    public static Object createStyleValue(int reference, String raw) {
        return PatchUtil.createIdValue(reference, raw);
    }

    /**
     * A class attribute's value: its reference number and its raw text.
     */
    public static Object createClassValue(int reference, String raw) {
        return PatchUtil.createIdValue(reference, raw);
    }

    public static int lookupLabelA() {
        return 1;
    }
}
