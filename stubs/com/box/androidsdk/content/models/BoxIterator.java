// Stand-in for the Box Android SDK (com.box.androidsdk.content.models): a list of results.
package com.box.androidsdk.content.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BoxIterator<E> implements Iterable<E> {
    final List<E> entries = new ArrayList<>();

    public int size() {
        return entries.size();
    }

    public E get(int index) {
        return entries.get(index);
    }

    public List<E> getEntries() {
        return entries;
    }

    @Override
    public Iterator<E> iterator() {
        return entries.iterator();
    }
}
