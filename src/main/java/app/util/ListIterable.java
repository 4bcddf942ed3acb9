package app.util;

import java.util.Iterator;
import java.util.List;

/**
 * Lets a for-each loop walk a list without handing out the list itself.
 */
public class ListIterable<T> implements Iterable<T> {
    private final List<T> list;

    public ListIterable(List<T> list) {
        this.list = list;
    }

    @Override
    public Iterator<T> iterator() {
        // Each loop gets a fresh iterator, which follows the list's own rules for changes made
        // during the loop.
        return list.iterator();
    }
}
