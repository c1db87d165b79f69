/*
 * Abstract class with no members; its subclasses inherit only what Object provides.
 */
package camerax.pigeon;

public abstract class MarkerBase {
}
