/*
 * A value paired with two slots; every field is public and starts null.
 */
package app.archive.io;

public class Record {
    public Object value;
    public Slot slot;
    public Slot valueSlot;
}
