/*
 * Implements the Description formatting rules on two abstract sinks, append for strings and
 * appendChar for single characters, which subclasses route to real output. appendValue picks a
 * format by runtime type. It quotes and escapes strings and characters, tags Short, Long and Float
 * with a suffix, wraps other values in angle brackets, and expands arrays through appendIterator
 * and appendList. Every public method returns this for chaining.
 */
package description;

import support.description.iterators.ArrayAdapter2;
import support.description.iterators.IterableAdapter;

import java.util.Iterator;

public abstract class AbstractDescription implements Description {

    /**
     * Writes start, then each element's self-description with the separator only between elements,
     * then end. Three elements with "[", ", " and "]" give [a, b, c], and an empty iterator gives
     * just start followed by end.
     */
    private Description appendList(String start, String separator, String end, Iterator<? extends SelfDescribing> i) {
        append(start);
        boolean separate = false;

        while (i.hasNext()) {
            if (separate) {
                append(separator);
            }

            appendDescriptionOf(i.next());
            separate = true;
        }

        append(end);
        return this;
    }

    private <T> Description appendIterator(String start, String separator, String end, Iterator<T> i) {
        appendList(start, separator, end, new IterableAdapter<>(i));
        return this;
    }

    /**
     * If toString throws, this falls back to the class name, '@' and the hex hash code, the same
     * shape as Object.toString.
     */
    private String safeToString(Object o) {
        try {
            return String.valueOf(o);
        } catch (Exception e) {
            return (o.getClass().getName() + '@' + Integer.toHexString(o.hashCode()));
        }
    }

    /**
     * Only tab, newline, carriage return and double quote are escaped, and every other character
     * is written as is.
     */
    private void appendEscapedChar(char escapedChar) {
        switch (escapedChar) {
            case '\t':
                append("\\t");
                break;
            case '\n':
                append("\\n");
                break;
            case '\r':
                append("\\r");
                break;
            case '"':
                append("\\\"");
                break;
            default:
                appendChar(escapedChar);
                break;
        }
    }

    private void appendQuotedText(String value) {
        appendChar('"');

        for (int i = 0; i < value.length(); ++i) {
            appendEscapedChar(value.charAt(i));
        }
        appendChar('"');
    }

    @Override
    public Description appendText(String text) {
        append(text);
        return this;
    }

    /**
     * Worked cases: null gives null, 5 as Short gives <5s>, 5 as Long gives <5L>, 1.5f gives
     * <1.5F>, and Integer 5 gives <5>. The Long and Float branches set s, so the shared append(s)
     * after the chain writes their suffix.
     */
    @Override
    public Description appendValue(Object value) {
        String s;
        if (value == null) {
            s = "null";
        } else if (value instanceof String) {
            appendQuotedText((String) value);
            return this;
        } else if (value instanceof Character) {
            appendChar('"');
            appendEscapedChar((Character) value);
            appendChar('"');
            return this;
        } else if (value instanceof Short) {
            appendChar('<');
            append(safeToString(value));
            append("s>");
            return this;
        } else if (value instanceof Long) {
            appendChar('<');
            append(safeToString(value));
            s = "L>";
        } else if (value instanceof Float) {
            appendChar('<');
            append(safeToString(value));
            s = "F>";
        } else {
            if (!value.getClass().isArray()) {
                appendChar('<');
                append(safeToString(value));
                appendChar('>');
                return this;
            }

            appendIterator("[", ", ", "]", new ArrayAdapter2(value));
            return this;
        }
        append(s);
        return this;
    }

    @Override
    public Description appendDescriptionOf(SelfDescribing value) {
        value.describeTo(this);
        return this;
    }

    protected abstract void append(String str);

    protected abstract void appendChar(char ch);
}
