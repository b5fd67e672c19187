/*
 * A type with no members, held by both of Record's slot fields.
 */
package app.archive.io;

public interface Slot {
}
