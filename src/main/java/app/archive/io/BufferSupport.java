/*
 * Small ByteBuffer helpers: the little-endian order that binary XML uses, setting a buffer's order
 * (returning that same buffer, so calls chain), and setting its position.
 */
package app.archive.io;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BufferSupport {
    /**
     * Binary XML is little-endian.
     */
    public static ByteOrder getByteOrder() {
        return ByteOrder.LITTLE_ENDIAN;
    }

    public static ByteBuffer setByteOrder(ByteBuffer buffer, ByteOrder order) {
        return buffer.order(order);
    }

    public static void setPosition(ByteBuffer buffer, int position) {
        buffer.position(position);
    }

    public static int computeFlags() {
        return -1;
    }
}
