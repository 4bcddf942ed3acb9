/*
 * Mutable holder for one int; reorderShape stores the value moveImage returns in one.
 */
package app.canvas.undo;

public class Counter {
    public int value = 0;

    public Counter(int startValue) {
        this.value = startValue;
    }
}
