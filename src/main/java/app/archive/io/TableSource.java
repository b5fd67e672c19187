package app.archive.io;

/**
 * The type that ResourceTable implements.
 */
public interface TableSource {
}
