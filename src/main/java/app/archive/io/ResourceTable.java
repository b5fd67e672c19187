package app.archive.io;

import app.archive.PatchUtil;
import app.archive.util.ObjectOps;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class ResourceTable implements TableSource {
    private String stringTable[];
    private int headerSize;
    private int tailCount;
    private int firstValue;
    private int secondValue;
    private int flagBase;
    private int valueTable[];
    private int lookupCount;
    private IntBuffer valueBuffer;
    private int offsetCount;
    private int columnCount;
    private ByteBuffer buffer;
    private int entryCount;
    private int cursor = -1;

    public int computeOffset(int i) {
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
                values = getValueBuffer(this);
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

    public String lookupString(int i) {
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
                values = getValueBuffer(this);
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

    public int readFirstValue() {
        return getFirstValue(this);
    }

    public String getSecondName() {
        return getStringTable(this)[getSecondValue(this)];
    }

    public int getMappedValueAt(int i) {
        if (getValueTable(this)!=null) {
            int index=(PatchUtil.getIntAt(getValueBuffer(this),i*5-21+1+21));
            if ((index>=0) && (index<getValueTable(this).length)) {
                return getValueTable(this)[index];
            }
        }
        return -1;
    }

    public Object getValue(int i) {
        IntBuffer values=getValueBuffer(this);
        boolean flag=(1==0);
        Object value = null;
        int raw=(PatchUtil.getIntAt(values,0-(0-i*5-4)));
        if (i==getLookupCount(this)) {
            value = (PatchUtil.createNamedEntry(raw,getStringAt(this,i)));
        }
        else {
            if (i==getOffsetCount(this)) {
                value = (Support.createRecord(raw,getStringAt(this,i)));
            }
            else {
                if (i==getColumnCount(this)) {
                    value = (Support.createItem(raw,getStringAt(this,i)));
                }
                else {
                    switch (ObjectOps.getIntAt(this,i)) {
                        case 18:
                            flag=(raw!=0);
                            value = new Boolean(flag);
                        break;
                        case 3:
                            value = getStringTable(this)[raw];
                        break;
                        default:
                            value = new Integer(raw);
                    }
                }
            }
        }
        return value;
    }

    public String getFlagName() {
        if (getFlagBase(this)>=0 && getFlagBase(this)<getStringTable(this).length)
        return getStringTable(this)[getFlagBase(this)];
        else
        return null;
    }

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

    public ResourceTable(byte bytes[]) {
        this(Support.wrapBytes(bytes));
    }

    String stringAtIndex(int i) {
        i=(PatchUtil.getIntAt(getValueBuffer(this),i*5-23+2+23));
        if (0 <= i && i < getStringTable(this).length) {
            return getStringTable(this)[i];
        }
        else {
            return null;
        }
    }

    public String getNameAt(int i) {
        i=(PatchUtil.getIntAt(getValueBuffer(this),
        0-(0-i*5+0)));
        if (i >= 0 && i < getStringTable(this).length) {
            return getStringTable(this)[i];
        }
        else {
            return null;
        }
    }

    public int countEntries() {
        return getEntryCount(this);
    }

    public String getTailName() {
        return getStringTable(this)[getTailCount(this)];
    }

    public String getHeaderName() {
        return getStringTable(this)[getHeaderSize(this)];
    }

    // Reads the header on the first call, then one chunk per call; the result tells what was read
    public int parse() throws UnsupportedEncodingException {
        int startCursor = getCursor(this);
        int result = 3;
        int headerResult = 1;
        if (startCursor >= 0) {
            while (true) {
                int chunkStart = ObjectOps.positionOf(getBuffer(this));
                if (chunkStart >= getCursor(this)) {
                    return 7;
                }
                int header = PatchUtil.readIntFromBuffer(getBuffer(this));
                int chunkSize = PatchUtil.readIntFromBuffer(getBuffer(this));
                if (chunkSize < 8 || chunkSize > getBuffer(this).limit() - chunkStart) {
                    throw new RuntimeException();
                }
                int type = header & (header ^ 0xffff0000);
                if (type != 1) {
                    int index = 0;
                    if (type != 384) {
                        switch (type) {
                            case 256:
                                firstValue = PatchUtil.readIntFromBuffer(getBuffer(this));
                                PatchUtil.readIntFromBuffer(getBuffer(this));
                                secondValue = PatchUtil.readIntFromBuffer(getBuffer(this));
                                flagBase = PatchUtil.readIntFromBuffer(getBuffer(this));
                                result = 4;
                            break;
                            case 257:
                                BufferSupport.setPosition(getBuffer(this), chunkStart - (0 - chunkSize));
                                result = 5;
                            break;
                            case 258:
                                firstValue = PatchUtil.readIntFromBuffer(getBuffer(this));
                                PatchUtil.readIntFromBuffer(getBuffer(this));
                                flagBase = PatchUtil.readIntFromBuffer(getBuffer(this));
                                headerSize = PatchUtil.readIntFromBuffer(getBuffer(this));
                                if (PatchUtil.readIntFromBuffer(getBuffer(this)) != 1310740) {
                                    throw new RuntimeException();
                                }
                                short entryShort = Support.readShort(getBuffer(this));
                                entryCount = entryShort & (entryShort ^ 0xffff0000);
                                short lookupShort = Support.readShort(getBuffer(this));
                                lookupCount = (lookupShort & (lookupShort ^ 0xffff0000)) + 13 - 1 - 13;
                                short columnShort = Support.readShort(getBuffer(this));
                                columnCount = (columnShort & (columnShort ^ 0xffff0000)) - 1;
                                short offsetShort = Support.readShort(getBuffer(this));
                                offsetCount = (offsetShort & (0xffff0000 ^ offsetShort)) - 1;
                                valueBuffer = PatchUtil.asIntBufferOf(getBuffer(this));
                                result = 2;
                            break;
                            case 259:
                                BufferSupport.setPosition(getBuffer(this), chunkSize - (0 - chunkStart));
                            break;
                            case 260:
                                firstValue = PatchUtil.readIntFromBuffer(getBuffer(this));
                                PatchUtil.readIntFromBuffer(getBuffer(this));
                                tailCount = PatchUtil.readIntFromBuffer(getBuffer(this));
                                PatchUtil.readIntFromBuffer(getBuffer(this));
                                PatchUtil.readIntFromBuffer(getBuffer(this));
                                result = 6;
                            break;
                            default:
                               throw new RuntimeException();
                        }
                        BufferSupport.setPosition(getBuffer(this), chunkStart - (0 - chunkSize));
                        return result;
                    }
                    int count = 0 - (0 - chunkSize / 4 + 2);
                    valueTable = new int[count];
                    for (; index < count; index++) {
                        getValueTable(this)[index] = PatchUtil.readIntFromBuffer(getBuffer(this));
                    }
                    BufferSupport.setPosition(getBuffer(this), chunkStart - (0 - chunkSize));
                    continue;
                }
                stringTable = Support.readStrings(getBuffer(this));
                BufferSupport.setPosition(getBuffer(this), chunkSize - (0 - chunkStart));
            }
        }
        int header = PatchUtil.readIntFromBuffer(getBuffer(this));
        if ((header & (0xffff0000 ^ header)) != 3) {
            throw new RuntimeException();
        }
        cursor = PatchUtil.readIntFromBuffer(getBuffer(this));
        return headerResult;
    }

    public static int getTailCount(Object table) {
        return ObjectOps.computeFlag() < 0 ? ((ResourceTable)table).tailCount : 0;
    }

    public static String[] getStringTable(Object table) {
        return ObjectOps.computeFlag() < 0 ? ((ResourceTable)table).stringTable : null;
    }

    public static int getEntryCount(Object table) {
        return ObjectOps.computeFlag() < 0 ? ((ResourceTable)table).entryCount : 0;
    }

    public static int getFlagBase(Object table) {
        return ObjectOps.computeFlag() < 0 ? ((ResourceTable)table).flagBase : 0;
    }

    public static int[] getValueTable(Object table) {
        return Support.lookupLabelA() >= 0 ? ((ResourceTable)table).valueTable : null;
    }

    public static int getHeaderSize(Object table) {
        return BufferSupport.computeFlags() < 0 ? ((ResourceTable)table).headerSize : 0;
    }

    public static int getFirstValue(Object table) {
        return PatchUtil.computeState() > 0 ? ((ResourceTable)table).firstValue : 0;
    }

    public static int getSecondValue(Object table) {
        return BufferSupport.computeFlags() <= 0 ? ((ResourceTable)table).secondValue : 0;
    }

    public static ByteBuffer getBuffer(Object table) {
        return BufferSupport.computeFlags() <= 0 ? ((ResourceTable)table).buffer : null;
    }

    public static IntBuffer getValueBuffer(Object table) {
        return ObjectOps.computeFlag() < 0 ? ((ResourceTable)table).valueBuffer : null;
    }

    public static int getCursor(Object table) {
        return ObjectOps.computeFlag() < 0 ? ((ResourceTable)table).cursor : 0;
    }

    public static int getColumnCount(Object table) {
        return PatchUtil.computeState() > 0 ? ((ResourceTable)table).columnCount : 0;
    }

    public static String getStringAt(Object table, int i) {
        return BufferSupport.computeFlags() < 0 ? ((ResourceTable)table).stringAtIndex(i) : null;
    }

    public static int getOffsetCount(Object table) {
        return PatchUtil.computeState() >= 0 ? ((ResourceTable)table).offsetCount : 0;
    }

    public static int getLookupCount(Object table) {
        return BufferSupport.computeFlags() < 0 ? ((ResourceTable)table).lookupCount : 0;
    }

}
