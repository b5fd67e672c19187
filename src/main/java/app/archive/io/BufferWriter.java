/*
 * A single method that writes something into the given ByteBuffer.
 */
package app.archive.io;

import java.nio.ByteBuffer;

public interface BufferWriter {
    void write(ByteBuffer buffer);
}
