/*
 * Keeps one scroll position per path string in memory; a newer save replaces the old one, and a
 * path never saved gives 0.
 */
package hange.litefileloader.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers a scroll position for each directory path.
 */
public class ScrollPosition {
    private Map<String, Integer> positions = new HashMap<>();

    public void savePosition(String path, int position) {
        positions.put(path, position);
    }

    public int getPosition(String path) {
        Integer position = positions.get(path);
        return position == null ? 0 : position;
    }
}
