/*
 * Collects description output into an Appendable, a fresh StringBuilder by default, and returns
 * the accumulated text from toString. asString and stringOf build one for a single self-describing
 * object.
 */
package description;

import java.io.IOException;

public class StringDescription extends AbstractDescription {
    private final Appendable out;

    public StringDescription() {
        this(new StringBuilder());
    }

    public StringDescription(Appendable out) {
        this.out = out;
    }

    public static String stringOf(SelfDescribing selfDescribing) {
        return asString(selfDescribing);
    }

    public static String asString(SelfDescribing selfDescribing) {
        AbstractDescription description = new StringDescription();
        description.appendDescriptionOf(selfDescribing);
        return description.toString();
    }

    @Override
    protected void appendChar(char ch) {
        try {
            out.append(ch);
        } catch (IOException e) {
            // Appendable methods declare IOException, which is rethrown unchecked so the abstract
            // append signatures need no throws clause.
            throw new RuntimeException("Could not write description", e);
        }
    }

    @Override
    protected void append(String str) {
        try {
            out.append(str);
        } catch (IOException e) {
            throw new RuntimeException("Could not write description", e);
        }
    }

    @Override
    public String toString() {
        return out.toString();
    }
}
