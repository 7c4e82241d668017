/*
 * Chainable contract for building text, where each append returns a Description.
 */
package description;

public interface Description {
    Description appendText(String text);

    Description appendValue(Object value);

    Description appendDescriptionOf(SelfDescribing value);
}
