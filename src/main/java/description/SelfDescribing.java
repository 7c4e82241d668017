/*
 * A one-method interface: an object writes its own description into the Description it is given.
 */
package description;

/**
 * An object that writes its own description.
 */
public interface SelfDescribing {
    void describeTo(Description description);
}
