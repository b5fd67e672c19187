/*
 * Receives a key, a value and an int with each call.
 */
package app.archive.io;

public interface ConfigSink {
    void put(String key, String value, int i);
}
