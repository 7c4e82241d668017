/*
 * Iterates over any array through java.lang.reflect.Array, moving index forward by one with each
 * call to next.
 */
package support.description.iterators;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the elements of any array, primitive arrays included (primitives come boxed).
 */
public class ArrayAdapter2 implements Iterator<Object> {
    private final Object array;
    private int index;

    public ArrayAdapter2(Object array) {
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        // The length is read again on each call; Array.getLength throws IllegalArgumentException
        // if the object is not an array.
        return index < Array.getLength(array);
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Array.get boxes primitives, e.g. int[]{1, 2} yields Integer 1, then Integer 2.
        return Array.get(array, index++);
    }
}
