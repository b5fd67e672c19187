/*
 * Copies an array into a new, resizable ArrayList, unlike the fixed-size view from Arrays.asList.
 */
package net.elrenix.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtil {
    public static <T> List<T> toList(T[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }
}
