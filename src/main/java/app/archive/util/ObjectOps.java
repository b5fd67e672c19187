/*
 * Static helpers that take untyped Object arguments, cast them to a concrete type such as
 * ResourceTable, List, Map, ByteBuffer, InputStream or Record, and forward one call. Each forward
 * sits behind a guard that tests the sign of computeFlag, PatchUtil.computeState,
 * BufferSupport.computeFlags or Support.lookupLabelA. When the test fails, the helper returns 0,
 * false or null, or does nothing. The text methods return a fixed string under the same kind of
 * guard. ResourceTable relies on computeFlag, positionOf and getAttributeValueType here, and
 * parseTable drives ResourceTable.parse from outside.
 */
package app.archive.util;

import app.archive.PatchUtil;
import app.archive.io.BufferSupport;
import app.archive.io.BufferWriter;
import app.archive.io.ConfigSink;
import app.archive.io.ResourceTable;
import app.archive.io.Slot;
import app.archive.io.StringSink;
import app.archive.io.Support;
import app.archive.io.Record;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class ObjectOps {
    /**
     * Each text method returns its own literal when its guard holds and null otherwise, so callers
     * must handle a null result.
     */
    public static String textA() {
        return (Support.lookupLabelA() >= 0) ? "\u06e6\u06e2\u06da" : null;
    }
    public static String textA0() {
        return (PatchUtil.computeState() >= 0) ? "\u06df\u06e4\u06db" : null;
    }
    /**
     * Runs one parse step. A failed guard returns 0, a value parse itself never returns.
     */
    public static int parseTable(Object table) throws UnsupportedEncodingException {
        return (BufferSupport.computeFlags() < 0) ? ((ResourceTable)table).parse() : 0;
    }
    public static String textB0() {
        return (computeFlag() <= 0) ? "\u06d8\u06da\u06db" : null;
    }
    public static String textC() {
        return (PatchUtil.computeState() >= 0) ? "\u06d7\u06d9\u06e5" : null;
    }
    public static String textC0() {
        return (Support.lookupLabelA() >= 0) ? "\u06e4\u06e0\u06da" : null;
    }
    /**
     * Makes a single InputStream.read into the array. The read may fill only part of the array and
     * returns the count read, or -1 at end of stream; 0 also comes back when the guard fails.
     */
    public static int readFully(Object stream,Object bytes) throws IOException {
        return (computeFlag() <= 0) ? ((InputStream)stream).read((byte[])bytes) : 0;
    }
    /**
     * Absolute get: reads byte i without moving the buffer's position.
     */
    public static byte byteAt(Object buffer,int i) {
        return (computeFlag() < 0) ? ((ByteBuffer)buffer).get(i) : 0;
    }
    // XOR-decodes a slice of the array with the given key
    public static String decodeChars(short[] source,int offset,int length,int key) {
        char[] chars = new char[length];
        // The update is index + 1 written as a double negation. The read index offset + 16 + index
        // - 16 equals offset + index, so length chars are taken from source[offset] onward, and an
        // out-of-range slice throws ArrayIndexOutOfBoundsException.
        for (int index = 0; index < length; index = 0 - (0 - index - 1)) {
            short value = source[offset + 16 + index - 16];
            // (~value & key) | (~key & value) is the bitwise XOR of value and key, cut to 16 bits
            // by the char cast. Applying XOR with the same key again restores the input.
            chars[index] = (char) (~value & key | ~key & value);
        }
        return new String(chars);
    }
    /**
     * The guards differ per text method: some require strictly negative or positive values, others
     * also accept zero, so which methods return null depends on each guard's sign.
     */
    public static String textE() {
        return (BufferSupport.computeFlags() < 0) ? "\u06dc\u06e6\u06e6" : null;
    }
    public static String textE0() {
        return (computeFlag() < 0) ? "\u06e5\u06d9\u06e7" : null;
    }
    /**
     * The index goes straight to List.get, so an out-of-range index throws
     * IndexOutOfBoundsException instead of returning null.
     */
    public static Object listGet(Object list,int i) {
        return (PatchUtil.computeState() >= 0) ? ((List)list).get(i) : null;
    }
    /**
     * ByteBuffer.array() returns the whole backing array, ignoring position and limit. It throws
     * for buffers without an accessible array.
     */
    public static byte[] toByteArray(Object buffer) {
        return (computeFlag() < 0) ? ((ByteBuffer)buffer).array() : null;
    }
    /**
     * ResourceTable.parse compares this position with the document end to detect that no chunks
     * remain.
     */
    public static int positionOf(Object buffer) {
        return (computeFlag() < 0) ? ((ByteBuffer)buffer).position() : 0;
    }
    public static String textG() {
        return (BufferSupport.computeFlags() < 0) ? "\u06da\u06e8\u06df" : null;
    }
    /**
     * Reads Record.value. getSlot and getSlotRef read the other two Record fields under different
     * guards, so one helper can return null while another returns its field.
     */
    public static Object getSlotValue(Object record) {
        return (computeFlag() < 0) ? ((Record)record).value : null;
    }
    public static int sizeOf(Object set) {
        return (PatchUtil.computeState() >= 0) ? ((Set)set).size() : 0;
    }
    /**
     * Appends the value's string form and returns the same StringBuffer for chaining, or null when
     * lookupLabelA is not positive.
     */
    public static StringBuffer appendTo(Object buffer,Object value) {
        return (0 < Support.lookupLabelA()) ? ((StringBuffer)buffer).append(value) : null;
    }
    public static String textK() {
        return (BufferSupport.computeFlags() < 0) ? "\u06e8\u06d6\u06e4" : null;
    }
    public static String textL() {
        return (PatchUtil.computeState() > 0) ? "\u06e7\u06e4\u06d7" : null;
    }
    public static String textM() {
        return (0 < Support.lookupLabelA()) ? "\u06ec\u06e2\u06e2" : null;
    }
    public static String textN() {
        return (BufferSupport.computeFlags() < 0) ? "\u06eb\u06df\u06d6" : null;
    }
    public static String textO() {
        return (Support.lookupLabelA() > 0) ? "\u06e2\u06eb\u06e7" : null;
    }
    public static String textP() {
        return (Support.lookupLabelA() > 0) ? "\u06dc\u06e0\u06da" : null;
    }
    public static String textQ() {
        return (Support.lookupLabelA() >= 0) ? "\u06db\u06e8\u06eb" : null;
    }
    public static String textR() {
        return (PatchUtil.computeState() > 0) ? "\u06e6\u06df\u06da" : null;
    }
    public static String textS() {
        return (Support.lookupLabelA() > 0) ? "\u06d7\u06eb\u06e5" : null;
    }
    public static int indexOfText(Object text,Object part) {
        return (PatchUtil.computeState() >= 0) ? ((String)text).indexOf((String)part) : 0;
    }
    public static String textU() {
        return (Support.lookupLabelA() >= 0) ? "\u06db\u06df\u06e1" : null;
    }
    public static String textV() {
        return (BufferSupport.computeFlags() <= 0) ? "\u06e1\u06ec\u06da" : null;
    }
    public static String textW() {
        return (BufferSupport.computeFlags() < 0) ? "\u06da\u06e1\u06d7" : null;
    }
    /**
     * When lookupLabelA is not positive the close is skipped and the stream stays open.
     */
    public static void closeStream(Object stream) throws IOException {
        if (Support.lookupLabelA() > 0) {
            ((InputStream)stream).close();
        }
    }
    public static String textY() {
        return (computeFlag() < 0) ? "\u06d7\u06d7\u06ec" : null;
    }
    public static String textZ() {
        return (PatchUtil.computeState() >= 0) ? "\u06e4\u06d8\u06e6" : null;
    }
    public static String textLowA() {
        return (PatchUtil.computeState() >= 0) ? "\u06db\u06e2\u06df" : null;
    }
    /**
     * Casts key and value to String, so arguments of other types throw ClassCastException before
     * put is reached.
     */
    public static void putEntry(Object sink,Object key,Object value,int i) {
        if (PatchUtil.computeState() >= 0) {
            ((ConfigSink)sink).put((String)key,(String)value,i);
        }
    }
    public static String textLowB() {
        return (Support.lookupLabelA() > 0) ? "\u06e4\u06d8\u06e8" : null;
    }
    public static String textLowB0() {
        return (BufferSupport.computeFlags() <= 0) ? "\u06e2\u06e7\u06e0" : null;
    }
    public static String textLowC() {
        return (Support.lookupLabelA() >= 0) ? "\u06e8\u06e5\u06ec" : null;
    }
    public static String textLowC0() {
        return (BufferSupport.computeFlags() < 0) ? "\u06e6\u06e4\u06d6" : null;
    }
    /**
     * Forwards to ResourceTable.getAttributeValueType, whose result
     * ResourceTable.getAttributeValue switches on.
     */
    public static int getAttributeValueType(Object table,int i) {
        return (computeFlag() <= 0) ? ((ResourceTable)table).getAttributeValueType(i) : 0;
    }
    public static String textLowD0() {
        return (0 < Support.lookupLabelA()) ? "\u06d8\u06ec\u06d9" : null;
    }
    /**
     * The FileOutputStream counterpart of closeStream, guarded by computeFlag instead of
     * lookupLabelA.
     */
    public static void closeFile(Object stream) throws IOException {
        if (computeFlag() < 0) {
            ((FileOutputStream)stream).close();
        }
    }
    public static String textLowF() {
        return (PatchUtil.computeState() >= 0) ? "\u06eb\u06e0\u06d7" : null;
    }
    public static String textLowF0() {
        return (0 < PatchUtil.computeState()) ? "\u06e6\u06db\u06dc" : null;
    }
    // State machine driven by string hashes; the result is fixed
    public static int computeFlag() {
        int value = 0;
        int masked = 0;
        int unmasked = 0;
        String state = "\u06d7\u06e7\u06eb";
        int mask = 0;
        // Each case sets one local and names the next state. A hash matching no case reaches
        // default, which merges masked and unmasked into value, and the loop ends only in the case
        // that returns value.
        while (true) {
            switch (Support.hashCodeOf(state)) {
                case 1739259:
                    // mask is the hash of a constant string and is recomputed on every call.
                    mask = Support.hashCodeOf("\u06e5\u06da\u06dc");
                    state = "\u06ec\u06df\u06ec";
                    continue;
                case 1746712:
                    // Keeps the bits of value that are clear in 0x1abcd2; masked keeps the bits
                    // selected by mask.
                    unmasked = ~0x1abcd2 & value;
                    state = "\u06e8\u06e7\u06d8";
                    continue;
                case 1754584:
                    masked = value & mask;
                    state = "\u06da\u06df\u06df";
                    continue;
                case 1755577:
                    value = 1752274;
                    state = "\u06e7\u06e6\u06d7";
                    continue;
                case 1755611:
                    return value;
                case 1759193:
                    value = ~mask;
                    state = "\u06df\u06e0\u06d9";
                    continue;
                default:
                    value = masked | unmasked;
                    state = "\u06e8\u06e8\u06db";
                    continue;
            }
        }
    }
    /**
     * A failed guard returns 0, which differs from the -1 that ResourceTable uses for a missing
     * resource id.
     */
    public static int getAttributeNameResource(Object table,int i) {
        return (computeFlag() < 0) ? ((ResourceTable)table).getAttributeNameResource(i) : 0;
    }
    public static boolean addToList(Object list,Object value) {
        return (BufferSupport.computeFlags() < 0) ? ((List)list).add(value) : false;
    }
    public static String textLowH() {
        return (PatchUtil.computeState() >= 0) ? "\u06d9\u06e2\u06d6" : null;
    }
    public static String textLowH0() {
        return (computeFlag() <= 0) ? "\u06d6\u06e8\u06d7" : null;
    }
    /**
     * Nothing happens when computeFlags is positive, so the field's accessibility stays as it was.
     */
    public static void setAccessibleFlag(Object field,boolean accessible) {
        if (BufferSupport.computeFlags() <= 0) {
            ((Field)field).setAccessible(accessible);
        }
    }
    /**
     * Returns false both when the key is absent and when the guard fails, so a caller cannot tell
     * the two apart.
     */
    public static boolean hasKey(Object map,Object key) {
        return (BufferSupport.computeFlags() < 0) ? ((Map)map).containsKey(key) : (false);
    }
    public static String textLowJ() {
        return (computeFlag() <= 0) ? "\u06d8\u06d6\u06e0" : null;
    }
    public static String textLowJ0() {
        return (BufferSupport.computeFlags() <= 0) ? "\u06ec\u06e6\u06e4" : null;
    }
    public static String textLowK() {
        return (computeFlag() <= 0) ? "\u06da\u06d6\u06d8" : null;
    }
    public static String textLowK0() {
        return (0 < Support.lookupLabelA()) ? "\u06d9\u06eb\u06eb" : null;
    }
    public static String textLowL() {
        return (0 <= Support.lookupLabelA()) ? "\u06e0\u06e1\u06d8" : null;
    }
    public static String textLowL0() {
        return (0 <= Support.lookupLabelA()) ? "\u06da\u06d6\u06e1" : null;
    }
    /**
     * Reads Record.slot, while getSlotRef reads Record.valueSlot; the two differ in field and in
     * guard.
     */
    public static Slot getSlot(Object record) {
        return (Support.lookupLabelA() > 0) ? ((Record)record).slot : null;
    }
    public static Slot getSlotRef(Object record) {
        return (computeFlag() < 0) ? ((Record)record).valueSlot : null;
    }
    /**
     * Relative putShort: writes two bytes at the position in the buffer's byte order and advances
     * it. A full buffer throws BufferOverflowException.
     */
    public static ByteBuffer putShortValue(Object buffer,short s) {
        return (0 < Support.lookupLabelA()) ? ((ByteBuffer)buffer).putShort(s) : null;
    }
    /**
     * Forwards only when computeFlags is negative, casting the value to String first.
     */
    public static void setStringAt(Object sink,int index,Object value) {
        if ((0 > BufferSupport.computeFlags())) {
            ((StringSink)sink).setString(index,(String)value);
        }
    }
    public static String textLowN0() {
        return (computeFlag() <= 0) ? "\u06e0\u06d9\u06e2" : null;
    }
    public static String textLowO0() {
        return (BufferSupport.computeFlags() <= 0) ? "\u06da\u06e1\u06e2" : null;
    }
    public static String textLowP0() {
        return (0 <= Support.lookupLabelA()) ? "\u06d9\u06db\u06e8" : null;
    }
    public static String textLowQ() {
        return (BufferSupport.computeFlags() <= 0) ? "\u06da\u06e7\u06e2" : null;
    }
    public static String textLowQ0() {
        return (PatchUtil.computeState() >= 0) ? "\u06e1\u06eb\u06dc" : null;
    }
    public static String textLowR() {
        return (Support.lookupLabelA() >= 0) ? "\u06e1\u06e8\u06ec" : null;
    }
    public static String textLowR0() {
        return (PatchUtil.computeState() > 0) ? "\u06e5\u06eb\u06d7" : null;
    }
    public static String textLowS() {
        return (PatchUtil.computeState() >= 0) ? "\u06e0\u06d8\u06df" : null;
    }
    /**
     * Returns null both for a failed guard and for a namespace index outside the string table.
     */
    public static String getNamespace(Object table) {
        return (0 < Support.lookupLabelA()) ? ((ResourceTable)table).getNamespace() : null;
    }
    public static String textLowT() {
        return (BufferSupport.computeFlags() <= 0) ? "\u06d8\u06e2\u06ec" : null;
    }
    public static String textLowT0() {
        return (Support.lookupLabelA() > 0) ? "\u06e8\u06eb\u06ec" : null;
    }
    public static String textLowU() {
        return (PatchUtil.computeState() >= 0) ? "\u06e2\u06e1\u06d6" : null;
    }
    public static String textLowV() {
        return (0 < Support.lookupLabelA()) ? "\u06e1\u06e8\u06e8" : null;
    }
    public static String textLowV0() {
        return (PatchUtil.computeState() > 0) ? "\u06ec\u06e0\u06dc" : null;
    }
    /**
     * Stack.push returns its argument, so on success the result is the pushed value itself.
     */
    public static Object pushValue(Object stack,Object value) {
        return (PatchUtil.computeState() >= 0) ? ((Stack)stack).push(value) : null;
    }
    /**
     * Writes only when computeState is strictly positive; otherwise nothing is written and no
     * error is raised.
     */
    public static void writeBuffer(Object writer,Object buffer) {
        if (PatchUtil.computeState() > 0) {
            ((BufferWriter)writer).write((ByteBuffer)buffer);
        }
    }
    public static String textLowX0() {
        return (Support.lookupLabelA() >= 0) ? "\u06da\u06d9\u06e8" : null;
    }
    public static String textLowY() {
        return (0 < Support.lookupLabelA()) ? "\u06d7\u06e1\u06ec" : null;
    }
    public static String textLowY0() {
        return (computeFlag() < 0) ? "\u06e7\u06e0\u06e4" : null;
    }
    /**
     * Returns a new iterator on each call, or null when the guard fails, so callers must check
     * before iterating.
     */
    public static Iterator iteratorOf(Object collection) {
        return (PatchUtil.computeState() >= 0) ? ((Collection)collection).iterator() : null;
    }
    public static String textLowZ0() {
        return (PatchUtil.computeState() > 0) ? "\u06db\u06d8\u06e6" : null;
    }
}
