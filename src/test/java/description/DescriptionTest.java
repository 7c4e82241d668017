/*
 * Tests the description classes that build readable text. They check appendText chaining and
 * appendValue's formats for nulls, text, boxed numbers and arrays, along with its escaping and its
 * fallback when toString throws. They also check objects that describe themselves, writing into a
 * given Appendable or a custom sink, and how a failed write is reported.
 */
package description;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.io.Writer;

import org.junit.Test;

public class DescriptionTest {

    private static String valueOf(Object value) {
        return new StringDescription().appendValue(value).toString();
    }

    /**
     * Describes itself through whatever Description it is handed, mixing plain text with a
     * formatted array.
     */
    private static final SelfDescribing POINT = d -> d.appendText("point ").appendValue(new int[] {1, 2});

    @Test
    public void appendTextChains() {
        assertEquals("a1b", new StringDescription().appendText("a").appendText("1").appendText("b").toString());
    }

    @Test
    public void appendValueFormats() {
        // null is written bare, and strings and chars are quoted. short, long and float take s, L
        // and F suffixes inside angle brackets, while int and double take none. Arrays, primitive
        // or not and nested, become bracketed lists.
        assertEquals("null", valueOf(null));
        assertEquals("\"ab\"", valueOf("ab"));
        assertEquals("\"x\"", valueOf('x'));
        assertEquals("<5s>", valueOf((short) 5));
        assertEquals("<5L>", valueOf(5L));
        assertEquals("<1.5F>", valueOf(1.5f));
        assertEquals("<7>", valueOf(7));
        assertEquals("<1.5>", valueOf(1.5d));
        assertEquals("[\"a\", null, <3L>]", valueOf(new Object[] {"a", null, 3L}));
        assertEquals("[<1>, <2>]", valueOf(new int[] {1, 2}));
        assertEquals("[[\"x\"], []]", valueOf(new Object[] {new char[] {'x'}, new long[0]}));
    }

    @Test
    public void listSeparatorsGoOnlyBetweenItems() {
        // A separator goes only between items, so an empty array is [] and a single item has no
        // comma.
        assertEquals("[]", valueOf(new String[0]));
        assertEquals("[\"a\"]", valueOf(new String[] {"a"}));
        assertEquals("[\"a\", \"b\", \"c\"]", valueOf(new String[] {"a", "b", "c"}));
    }

    @Test
    public void escapesOnlyTabNewlineReturnAndQuote() {
        // A backslash is copied unchanged, so the expected text ends with a backslash followed by
        // the closing quote.
        assertEquals("\"\\t\\n\\r\\\"\\\"", valueOf("\t\n\r\"\\"));
        assertEquals("\"a\\\"b\"", valueOf("a\"b"));
        assertEquals("\"\\n\"", valueOf('\n'));
    }

    @Test
    public void toStringFailureFallsBackToClassAndHexHash() {
        Object bad = new Object() {
            @Override
            public String toString() {
                throw new IllegalStateException();
            }

            @Override
            public int hashCode() {
                return 255;
            }
        };
        // When toString throws, the value falls back to the class name and the hash in hex, so 255
        // shows as ff.
        assertEquals("<" + bad.getClass().getName() + "@ff>", valueOf(bad));
    }

    @Test
    public void appendDescriptionOfLetsObjectDescribeItself() {
        Description d = new StringDescription();
        // appendDescriptionOf returns the same Description, so text can be chained before and
        // after the nested description.
        assertSame(d, d.appendText("<").appendDescriptionOf(POINT).appendText(">"));
        assertEquals("<point [<1>, <2>]>", d.toString());
    }

    @Test
    public void asStringAndStringOfGiveOneShotText() {
        assertEquals("point [<1>, <2>]", StringDescription.asString(POINT));
        assertEquals("point [<1>, <2>]", StringDescription.stringOf(POINT));
    }

    @Test
    public void writesIntoAnyAppendable() {
        StringBuffer out = new StringBuffer("> ");
        // Output lands in the given Appendable after what it already held, here the leading "> ".
        new StringDescription(out).appendValue("a").appendValue(2L);
        assertEquals("> \"a\"<2L>", out.toString());
    }

    @Test
    public void appendableFailureIsRethrownUnchecked() {
        Writer broken = new Writer() {
            @Override
            public void write(char[] buf, int off, int len) throws IOException {
                throw new IOException("disk full");
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        try {
            // Writer's append paths all end in write(char[], int, int), so the IOException
            // surfaces and is wrapped with its cause kept.
            new StringDescription(broken).appendText("x");
            throw new AssertionError("no exception");
        } catch (RuntimeException e) {
            assertEquals("Could not write description", e.getMessage());
            assertEquals("disk full", e.getCause().getMessage());
        }
    }

    @Test
    public void customSinkReceivesTextInOrder() {
        StringBuilder log = new StringBuilder();
        // A subclass only supplies the two sinks. appendText hands its text to append whole, while
        // appendValue writes the quoted string one char at a time through appendChar.
        AbstractDescription sink = new AbstractDescription() {
            @Override
            protected void append(String text) {
                log.append('(').append(text).append(')');
            }

            @Override
            protected void appendChar(char c) {
                log.append(c);
            }
        };
        sink.appendText("v=").appendValue("a");
        assertEquals("(v=)\"a\"", log.toString());
    }
}
