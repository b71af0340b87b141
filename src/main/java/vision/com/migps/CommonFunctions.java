/*
 * Declares an empty class with no fields or methods.
 */
package vision.com.migps;

public class CommonFunctions {
}
