/*
 * Parses a chunked binary XML resource document from a ByteBuffer, one event per parse() call, and
 * exposes the current element's name, namespace, text, line number and attributes. parse() reads
 * the document header first, then walks the chunks. It stores the string table and resource-id
 * list as they pass and updates the index fields that the getters read. Attribute data is an
 * IntBuffer with five ints per attribute, which the attribute getters index with i * 5 plus a slot
 * offset. Instance methods read fields through the static accessors at the bottom, so a getter
 * only gives meaningful results after parse() has produced the matching event.
 */
package app.archive.io;

import app.archive.PatchUtil;
import app.archive.util.ObjectOps;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class ResourceTable implements TableSource {
    /**
     * Filled when a type 1 chunk is met. Every name, namespace, text and string-valued attribute
     * is an index into it.
     */
    private String stringTable[];
    private int nameIndex;
    private int textIndex;
    /**
     * Set by the namespace, element and text chunks; each such event overwrites the previous
     * value.
     */
    private int lineNumber;
    private int namespacePrefixIndex;
    private int namespaceIndex;
    /**
     * Filled from the type 384 chunk and indexed by an attribute's slot 1 in
     * getAttributeNameResource. It stays null until such a chunk has been read.
     */
    private int resourceIds[];
    /**
     * Position of the id attribute in the current element, stored as the file value minus one. A
     * file value of 0 becomes -1, which no attribute index equals. The class and style indexes
     * follow the same rule.
     */
    private int idAttributeIndex;
    /**
     * View over the current element's attribute records, five ints each; it is replaced on every
     * element event.
     */
    private IntBuffer attributes;
    private int styleAttributeIndex;
    private int classAttributeIndex;
    private ByteBuffer buffer;
    private int attributeCount;
    /**
     * Stays -1 until the document header is read. parse() uses its sign to tell the first call
     * from later ones, and its value as the position where reading stops.
     */
    private int documentEnd = -1;

    /**
     * Loops on the hash of state: each case assigns offset or i, or loads values, and then names
     * the next state. The method returns whatever offset holds when the returning case is reached.
     * A hash matching no listed case falls to default, which reads an int from the attribute
     * buffer at offset into i.
     */
    public int getAttributeValueType(int i) {
        String state = "\u06e4\u06e8\u06e2";
        IntBuffer values = null;
        int offset = 0;
        while (true) {
        switch (Support.hashCodeOf(state)) {
            case 1742285:
                offset = i * 5;
                state = "\u06e1\u06e2\u06e7";
            continue;
            case 1744212:
                return offset;
            case 1747505:
                offset = 3 - i;
                state = "\u06e1\u06e4\u06db";
            continue;
            case 1751774:
                values = getAttributes(this);
                state = "\u06da\u06ec\u06df";
            continue;
            case 1748710:
                i = 0 - offset;
                state = "\u06e0\u06da\u06eb";
            continue;
            case 1754108:
                offset = i >> 24;
                state = "\u06dc\u06ec\u06e4";
            continue;
            default:
                i = PatchUtil.getIntAt(values, offset);
                state = "\u06e7\u06d6\u06eb";
            continue;
            }
        }
    }

    /**
     * Uses the same hash-keyed loop: cases load the string table and attribute buffer, shift index
     * and i by five or by one, and read one int from the attribute buffer. The default case looks
     * up strings[index] as the result, which is returned when the returning case is reached.
     */
    public String getAttributeName(int i) {
        IntBuffer values = null;
        String state = "\u06e7\u06db\u06eb";
        int index = 0;
        String result = null;
        String[] strings = null;
        while (true) {
        switch (Support.hashCodeOf(state)) {
            case 1739056:
                index = PatchUtil.getIntAt(values, i);
                state = "\u06d8\u06db\u06dc";
            continue;
            case 1739833:
                strings = getStringTable(this);
                state = "\u06d6\u06e2\u06e7";
            continue;
            case 1743550:
                return result;
            case 1751334:
                i = index + 5;
                state = "\u06d7\u06e1\u06da";
            continue;
            case 1754263:
                values = getAttributes(this);
                state = "\u06e8\u06e6\u06db";
            continue;
            case 1755549:
                index = i * 5;
                state = "\u06ec\u06d6\u06d6";
            continue;
            case 1758892:
                i = index - 5;
                state = "\u06ec\u06e0\u06e6";
            continue;
            case 1759218:
                index = i + 1;
                state = "\u06e4\u06da\u06dc";
            continue;
            default:
                result = strings[index];
                state = "\u06dc\u06d7\u06d9";
            continue;
            }
        }
    }

    public int getLineNumber() {
        return getLineNumber(this);
    }

    public String getNamespacePrefix() {
        return getStringTable(this)[getNamespacePrefixIndex(this)];
    }

    /**
     * Slot 1 of the attribute record is used as a position in the resource-id array. Returns -1
     * when no ids are loaded or the position is out of range; for example, 4 ids and position 6
     * give -1.
     */
    public int getAttributeNameResource(int i) {
        if (getResourceIds(this)!=null) {
            int index = PatchUtil.getIntAt(getAttributes(this), i * 5 + 1);
            if ((index>=0) && (index<getResourceIds(this).length)) {
                return getResourceIds(this)[index];
            }
        }
        return -1;
    }

    /**
     * Slot 4 holds the raw data word. The id, style and class attributes get wrapper objects built
     * from that word plus the raw string value. All other attributes are decoded by type: 18 gives
     * a Boolean (raw 0 is false, anything else true), 3 looks raw up in the string table, and any
     * other type returns the raw int boxed.
     */
    public Object getAttributeValue(int i) {
        IntBuffer values=getAttributes(this);
        Object value = null;
        int raw = PatchUtil.getIntAt(values, i * 5 + 4);
        if (i==getIdAttributeIndex(this)) {
            value = PatchUtil.createIdValue(raw, getAttributeRawValue(this, i));
        }
        else {
            if (i==getStyleAttributeIndex(this)) {
                value = Support.createStyleValue(raw, getAttributeRawValue(this, i));
            }
            else {
                if (i==getClassAttributeIndex(this)) {
                    value = Support.createClassValue(raw, getAttributeRawValue(this, i));
                }
                else {
                    switch (ObjectOps.getAttributeValueType(this,i)) {
                        case 18:
                            value = raw != 0;
                        break;
                        case 3:
                            value = getStringTable(this)[raw];
                        break;
                        default:
                            value = raw;
                    }
                }
            }
        }
        return value;
    }

    /**
     * Bounds-checks the stored namespace index and returns null when it falls outside the string
     * table.
     */
    public String getNamespace() {
        if (getNamespaceIndex(this)>=0 && getNamespaceIndex(this)<getStringTable(this).length)
        return getStringTable(this)[getNamespaceIndex(this)];
        else
        return null;
    }

    /**
     * Assigns buffer from setByteOrder, which receives the source buffer and the order from
     * BufferSupport.getByteOrder; parse() reads every int and short through that buffer.
     */
    public ResourceTable(ByteBuffer source) {
        ByteOrder order = null;
        ByteBuffer ordered = null;
        String state = "\u06dc\u06e6\u06e0";
        while (true) {
        switch (Support.hashCodeOf(state)) {
            case 1741984:
                ordered = BufferSupport.setByteOrder(source, order);
                state = "\u06e6\u06e8\u06d8";
            continue;
            case 1744022:
                order = BufferSupport.getByteOrder();
                state = "\u06da\u06e2\u06e8";
            continue;
            case 1753686:
                buffer = ordered;
                state = "\u06d8\u06d6\u06da";
            continue;
            default:
            return;
            }
        }
    }

    /**
     * Wraps the array through Support.wrapBytes and passes it to the ByteBuffer constructor.
     */
    public ResourceTable(byte bytes[]) {
        this(Support.wrapBytes(bytes));
    }

    /**
     * Slot 2 of the attribute record is a string-table index for the raw text. Negative or
     * too-large indexes yield null instead of throwing.
     */
    String getAttributeRawValue(int i) {
        i = PatchUtil.getIntAt(getAttributes(this), i * 5 + 2);
        if (0 <= i && i < getStringTable(this).length) {
            return getStringTable(this)[i];
        }
        else {
            return null;
        }
    }

    /**
     * Slot 0 of the record is the namespace string index, with the same range check and null
     * result as getAttributeRawValue.
     */
    public String getAttributeNamespace(int i) {
        i = PatchUtil.getIntAt(getAttributes(this), i * 5);
        if (i >= 0 && i < getStringTable(this).length) {
            return getStringTable(this)[i];
        }
        else {
            return null;
        }
    }

    public int getAttributeCount() {
        return getAttributeCount(this);
    }

    public String getText() {
        return getStringTable(this)[getTextIndex(this)];
    }

    public String getName() {
        return getStringTable(this)[getNameIndex(this)];
    }

    // Reads the header on the first call, then one chunk per call; the result tells what was read
    public int parse() throws UnsupportedEncodingException {
        // Result codes: 1 header read, 2 element with attributes, 4 chunk setting prefix and
        // namespace, 5 type 257 chunk skipped, 6 text chunk, 7 end of document. A type 259 chunk
        // leaves this initial 3.
        int result = 3;
        // After the header, the loop runs until one chunk yields an event. String-table and
        // resource-id chunks are consumed silently, and the loop moves on to the next chunk.
        if (getDocumentEnd(this) >= 0) {
            while (true) {
                int chunkStart = ObjectOps.positionOf(getBuffer(this));
                // The position has reached the size recorded in the header, so the document is
                // finished; for example, documentEnd 1200 at position 1200 returns 7.
                if (chunkStart >= getDocumentEnd(this)) {
                    return 7;
                }
                int header = PatchUtil.readIntFromBuffer(getBuffer(this));
                int chunkSize = PatchUtil.readIntFromBuffer(getBuffer(this));
                // A chunk must cover at least its own 8-byte header and fit between its start and
                // the limit. With limit 100, start 96 and size 8, the check 8 > 4 holds, so it
                // throws.
                if (chunkSize < 8 || chunkSize > getBuffer(this).limit() - chunkStart) {
                    throw new RuntimeException();
                }
                // Only the low 16 bits carry the type; the high half is ignored.
                int type = header & 0xffff;
                if (type != 1) {
                    int index = 0;
                    if (type != 384) {
                        switch (type) {
                            case 256:
                                // The second int of each event body is read and dropped; in this
                                // chunk the prefix and namespace indexes follow it.
                                lineNumber = PatchUtil.readIntFromBuffer(getBuffer(this));
                                PatchUtil.readIntFromBuffer(getBuffer(this));
                                namespacePrefixIndex = PatchUtil.readIntFromBuffer(getBuffer(this));
                                namespaceIndex = PatchUtil.readIntFromBuffer(getBuffer(this));
                                result = 4;
                            break;
                            case 257:
                                BufferSupport.setPosition(getBuffer(this), chunkStart + chunkSize);
                                result = 5;
                            break;
                            case 258:
                                // Element chunk: after the line and a dropped int come the
                                // namespace and name indexes, then a fixed check word and four
                                // shorts.
                                lineNumber = PatchUtil.readIntFromBuffer(getBuffer(this));
                                PatchUtil.readIntFromBuffer(getBuffer(this));
                                namespaceIndex = PatchUtil.readIntFromBuffer(getBuffer(this));
                                nameIndex = PatchUtil.readIntFromBuffer(getBuffer(this));
                                // The check word must match exactly, or the chunk is rejected.
                                if (PatchUtil.readIntFromBuffer(getBuffer(this)) != 1310740) {
                                    throw new RuntimeException();
                                }
                                short attributeCountShort = Support.readShort(getBuffer(this));
                                // Masking with 0xffff keeps values above 32767 from turning
                                // negative; a short of -1 gives 65535.
                                attributeCount = attributeCountShort & 0xffff;
                                short idIndexShort = Support.readShort(getBuffer(this));
                                // Stored minus one, so a file value of 3 names attribute 2.
                                idAttributeIndex = (idIndexShort & 0xffff) - 1;
                                short classIndexShort = Support.readShort(getBuffer(this));
                                classAttributeIndex = (classIndexShort & 0xffff) - 1;
                                short styleIndexShort = Support.readShort(getBuffer(this));
                                styleAttributeIndex = (styleIndexShort & 0xffff) - 1;
                                // The attribute view is taken at the current position, just after
                                // the four shorts and before the jump to the chunk end.
                                attributes = PatchUtil.asIntBufferOf(getBuffer(this));
                                result = 2;
                            break;
                            case 259:
                                // Type 259 is only skipped, so result keeps its initial 3.
                                BufferSupport.setPosition(getBuffer(this), chunkStart + chunkSize);
                            break;
                            case 260:
                                // Text chunk: only the line number and textIndex are kept, and
                                // three other ints are read and dropped.
                                lineNumber = PatchUtil.readIntFromBuffer(getBuffer(this));
                                PatchUtil.readIntFromBuffer(getBuffer(this));
                                textIndex = PatchUtil.readIntFromBuffer(getBuffer(this));
                                PatchUtil.readIntFromBuffer(getBuffer(this));
                                PatchUtil.readIntFromBuffer(getBuffer(this));
                                result = 6;
                            break;
                            default:
                               // Any other chunk type aborts parsing with a RuntimeException.
                               throw new RuntimeException();
                        }
                        // Each event chunk ends by moving to chunkStart + chunkSize. Unread fields
                        // are skipped this way, and the next call starts at the next chunk.
                        BufferSupport.setPosition(getBuffer(this), chunkStart + chunkSize);
                        return result;
                    }
                    // The 8 header bytes are excluded and each id is four bytes, so a 24-byte
                    // chunk gives 24 / 4 - 2 = 4 ids.
                    int count = chunkSize / 4 - 2;
                    resourceIds = new int[count];
                    for (; index < count; index++) {
                        getResourceIds(this)[index] = PatchUtil.readIntFromBuffer(getBuffer(this));
                    }
                    BufferSupport.setPosition(getBuffer(this), chunkStart + chunkSize);
                    continue;
                }
                // The new string table replaces any earlier one, and the loop then continues with
                // the next chunk.
                stringTable = Support.readStrings(getBuffer(this));
                BufferSupport.setPosition(getBuffer(this), chunkStart + chunkSize);
            }
        }
        // First call: the document must start with a header whose low 16 bits are 3. Its second
        // int becomes documentEnd, and the call returns 1 without reading any chunk.
        int header = PatchUtil.readIntFromBuffer(getBuffer(this));
        if ((header & 0xffff) != 3) {
            throw new RuntimeException();
        }
        documentEnd = PatchUtil.readIntFromBuffer(getBuffer(this));
        return 1;
    }

    /**
     * Each static accessor casts its argument to ResourceTable. It returns the field only when its
     * guard value has the tested sign, and otherwise returns 0 or null.
     */
    public static int getTextIndex(Object table) {
        return ObjectOps.computeFlag() < 0 ? ((ResourceTable)table).textIndex : 0;
    }

    public static String[] getStringTable(Object table) {
        return ObjectOps.computeFlag() < 0 ? ((ResourceTable)table).stringTable : null;
    }

    public static int getAttributeCount(Object table) {
        return ObjectOps.computeFlag() < 0 ? ((ResourceTable)table).attributeCount : 0;
    }

    public static int getNamespaceIndex(Object table) {
        return ObjectOps.computeFlag() < 0 ? ((ResourceTable)table).namespaceIndex : 0;
    }

    public static int[] getResourceIds(Object table) {
        return Support.lookupLabelA() >= 0 ? ((ResourceTable)table).resourceIds : null;
    }

    public static int getNameIndex(Object table) {
        return BufferSupport.computeFlags() < 0 ? ((ResourceTable)table).nameIndex : 0;
    }

    public static int getLineNumber(Object table) {
        return PatchUtil.computeState() > 0 ? ((ResourceTable)table).lineNumber : 0;
    }

    public static int getNamespacePrefixIndex(Object table) {
        return BufferSupport.computeFlags() <= 0 ? ((ResourceTable)table).namespacePrefixIndex : 0;
    }

    public static ByteBuffer getBuffer(Object table) {
        return BufferSupport.computeFlags() <= 0 ? ((ResourceTable)table).buffer : null;
    }

    public static IntBuffer getAttributes(Object table) {
        return ObjectOps.computeFlag() < 0 ? ((ResourceTable)table).attributes : null;
    }

    public static int getDocumentEnd(Object table) {
        return ObjectOps.computeFlag() < 0 ? ((ResourceTable)table).documentEnd : 0;
    }

    public static int getClassAttributeIndex(Object table) {
        return PatchUtil.computeState() > 0 ? ((ResourceTable)table).classAttributeIndex : 0;
    }

    /**
     * Forwards to the instance getAttributeRawValue, under a BufferSupport.computeFlags guard.
     */
    public static String getAttributeRawValue(Object table, int i) {
        return BufferSupport.computeFlags() < 0 ? ((ResourceTable)table).getAttributeRawValue(i) : null;
    }

    public static int getStyleAttributeIndex(Object table) {
        return PatchUtil.computeState() >= 0 ? ((ResourceTable)table).styleAttributeIndex : 0;
    }

    public static int getIdAttributeIndex(Object table) {
        return BufferSupport.computeFlags() < 0 ? ((ResourceTable)table).idAttributeIndex : 0;
    }

}
