/*
 * Declares a raw-typed HashMap subclass that adds no members.
 */
package app.radio;

import java.util.HashMap;

public final class LimitMap extends HashMap {
}
