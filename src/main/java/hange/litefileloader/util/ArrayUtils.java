/*
 * Linear search comparing each element to value with equals; an empty array gives false.
 */
package hange.litefileloader.util;

public class ArrayUtils {
    public static boolean contains(String[] array, String value) {
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
