/*
 * Empty class with no fields or methods.
 */
package Other;

public class BuffHelper {
}
