/*
 * Wraps an iterator so that each of its values comes out as a SelfDescribing.
 */
package support.description.iterators;

import description.SelfDescribing;

import java.util.Iterator;

/**
 * Hands each value of an iterator on as a SelfDescribing that describes it with appendValue.
 */
public class IterableAdapter<T> implements Iterator<SelfDescribing> {
    private final Iterator<T> values;

    public IterableAdapter(Iterator<T> values) {
        this.values = values;
    }

    @Override
    public boolean hasNext() {
        return values.hasNext();
    }

    @Override
    public SelfDescribing next() {
        T value = values.next();
        // The value is taken from the iterator now but is only written when describeTo is called;
        // SelfDescribing has a single method, so a lambda can stand for it.
        return description -> description.appendValue(value);
    }
}
