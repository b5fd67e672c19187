/*
 * Tests ResourceTable against binary XML packed into the build's resource archive. Each test opens
 * one entry, steps through events with parse, and checks names, namespaces, line numbers and typed
 * attribute values. ObjectOps supplies the namespace, value-type and name-resource lookups, plus
 * the parse call that parseTo uses. One test checks that plain text bytes are refused.
 */
package app.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.archive.io.ResourceTable;
import app.archive.util.ObjectOps;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

// Reads the binary XML that the build's aapt packs into target/resources.ap_.
public class ResourceTableTest {
    private static ResourceTable open(String entry) throws Exception {
        try (ZipFile zip = new ZipFile("target/resources.ap_")) {
            // All bytes are read before the try block closes the archive, so the table holds no
            // open stream.
            return new ResourceTable(zip.getInputStream(zip.getEntry(entry)).readAllBytes());
        }
    }

    // Parses to the first start tag of the given name, gathering the events on the way.
    private static void parseTo(ResourceTable table, String tag, List<Integer> events) throws Exception {
        int event;
        do {
            event = ObjectOps.parseTable(table);
            // The matching event is recorded too, so a tag reached at once leaves a single 2 in
            // events.
            events.add(event);
        } while (!(event == 2 && tag.equals(table.getName())));
    }

    // Attribute names come from getAttributeName, their namespaces from getAttributeNamespace.
    private static int indexOf(ResourceTable table, String name) {
        for (int i = 0; i < table.getAttributeCount(); i++) {
            if (name.equals(table.getAttributeName(i))) {
                return i;
            }
        }
        // -1 when no attribute has that name.
        return -1;
    }

    @Test
    public void readsTheManifest() throws Exception {
        ResourceTable table = open("AndroidManifest.xml");
        // The first two events come before any tag; after them, the android prefix and namespace
        // can be read.
        assertEquals(1, table.parse());
        assertEquals(4, table.parse());
        assertEquals("http://schemas.android.com/apk/res/android", ObjectOps.getNamespace(table));
        assertEquals("android", table.getNamespacePrefix());
        List<Integer> events = new ArrayList<>();
        parseTo(table, "manifest", events);
        // The manifest start tag is the very next event after those two.
        assertEquals(List.of(2), events);
        // The manifest tag itself is in no namespace, and neither is its package attribute.
        assertNull(table.getNamespace());
        assertEquals(2, table.getLineNumber());
        int pkg = indexOf(table, "package");
        assertEquals("net.elrenix", table.getAttributeValue(pkg));
        assertNull(table.getAttributeNamespace(pkg));
        assertEquals(3, ObjectOps.getAttributeValueType(table, pkg));

        parseTo(table, "uses-sdk", events);
        int target = indexOf(table, "targetSdkVersion");
        // Values come back typed: an Integer here, a Boolean for exported and a String for names.
        assertEquals(34, table.getAttributeValue(target));
        assertEquals("http://schemas.android.com/apk/res/android", table.getAttributeNamespace(target));
        assertEquals(android.R.attr.targetSdkVersion, ObjectOps.getAttributeNameResource(table, target));

        parseTo(table, "activity", events);
        assertEquals(Boolean.TRUE, table.getAttributeValue(indexOf(table, "exported")));
        assertEquals(".editor.ui.activity.EditorActivity", table.getAttributeValue(indexOf(table, "name")));

        int event;
        do {
            event = table.parse();
        } while (event != 7 && event != 5);
        // Event 5 must arrive before any 7, and 7 must follow right after it.
        assertEquals(5, event);
        assertEquals(7, table.parse());
    }

    @Test
    public void keepsTheStyleAttributesReference() throws Exception {
        ResourceTable table = open("res/layout/edit_solution_project.xml");
        parseTo(table, "Button", new ArrayList<>());
        int style = indexOf(table, "style");
        Map.Entry<?, ?> value = (Map.Entry<?, ?>) table.getAttributeValue(style);
        // A style attribute yields an entry of its reference number and its raw text.
        assertEquals(android.R.attr.borderlessButtonStyle, value.getKey());
        assertEquals("?android:attr/borderlessButtonStyle", value.getValue());
    }

    @Test
    public void refusesBytesThatAreNotBinaryXml() {
        ResourceTable table = new ResourceTable("<manifest/>".getBytes());
        // Text XML is not binary XML, so parsing throws.
        assertThrows(RuntimeException.class, table::parse);
    }
}
