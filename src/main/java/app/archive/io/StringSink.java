/*
 * Stores a string under the given integer index.
 */
package app.archive.io;

public interface StringSink {
    void setString(int index, String value);
}
