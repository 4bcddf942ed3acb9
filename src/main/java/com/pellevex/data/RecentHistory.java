/*
 * Tracks recently used colors in most-recent-first order, with a use count per hex string.
 * recordItem increments the count and moves the color to the front, and unrecordItem decrements it
 * and drops the entry at zero.
 */
package com.pellevex.data;

import app.theme.ThemeColor;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecentHistory {

    private static RecentHistory instance;
    private HashMap<String, Integer> counts = new HashMap<String, Integer>();
    /**
     * A copy-on-write list lets callers iterate getItems while entries are added or removed
     * without a ConcurrentModificationException.
     */
    private List<ThemeColor> items = new CopyOnWriteArrayList<ThemeColor>();

    public static RecentHistory getInstance() {
        if (instance == null) {
            instance = new RecentHistory();
        }
        return instance;
    }

    public void recordItem(ThemeColor color) {

        if (color == null) {
            return;
        }

        // color to named color
        String namedColor = color.toHex();

        if (counts.containsKey(namedColor)) {
            // update count
            Integer count = counts.get(namedColor);
            counts.put(namedColor, count + 1);
            // move to start of list
            removeItemNamed(namedColor);
            // The entry is rebuilt from its hex string, so the list holds a new ThemeColor and not
            // the caller's object.
            items.add(0, ThemeColor.fromHex(namedColor));
        }
        else {
            counts.put(namedColor, 1);
            items.add(0,  ThemeColor.fromHex(namedColor));
        }
    }

    public void unrecordItem(ThemeColor color) {
        if (color == null) {
            return;
        }

        // color to named color
        String namedColor = color.toHex();

        if (counts.containsKey(namedColor)) {
            Integer count = counts.get(namedColor);
            // Recording red twice and then unrecording it once leaves a count of 1 with its entry
            // still in the list.
            if (count > 1) {
                counts.put(namedColor, count - 1);
            }
            else {
                counts.remove(namedColor);
                removeItemNamed(namedColor);
            }
        }
    }

    /**
     * Returns the live list, so changes made by the caller affect the history itself.
     */
    public List<ThemeColor> getItems() {
        return items;
    }

    private void removeItemNamed(String namedColor) {

        ThemeColor item = null;
        for (ThemeColor color: items) {
            // Matching ignores case here, while the keys in counts are compared exactly as toHex
            // returns them.
            if (color.toHex().equalsIgnoreCase(namedColor)) {
                item = color;
                break;
            }
        }
        if (item != null) {
            items.remove(item);
        }
    }

    public void clear() {
        items.clear();
        counts.clear();
    }
}
