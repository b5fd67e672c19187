package app.archive;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.AbstractMap;
import java.util.Map;

public class PatchUtil {
    public static int getIntAt(IntBuffer buffer, int i) {
        return buffer.get(i);
    }

    public static int readIntFromBuffer(ByteBuffer buffer) {
        return buffer.getInt();
    }

    /**
     * The rest of the buffer from its position on, read as ints in the buffer's byte order.
     */
    public static IntBuffer asIntBufferOf(ByteBuffer buffer) {
        return buffer.asIntBuffer();
    }

    /**
     * An id attribute's value: its reference number and its raw text.
     */
    public static Map.Entry<Integer, String> createIdValue(int reference, String raw) {
        return new AbstractMap.SimpleImmutableEntry<>(reference, raw);
    }

    public static int computeState() {
        return 1;
    }
}
