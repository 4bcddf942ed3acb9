package app.util;

import java.util.ArrayDeque;

/**
 * Last-in first-out stack holding at most capacity entries; a push onto a full stack drops the
 * oldest entry.
 */
public class BoundedStack<T> {
    private final ArrayDeque<T> items = new ArrayDeque<>();
    private final int capacity;

    public BoundedStack(int capacity) {
        this.capacity = capacity;
    }

    public void push(T item) {
        if (items.size() >= capacity) {
            // The newest entry is at the front, so the back holds the oldest.
            items.removeLast();
        }
        items.addFirst(item);
    }

    public T pop() {
        // Null when the stack is empty.
        return items.pollFirst();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear() {
        items.clear();
    }
}
