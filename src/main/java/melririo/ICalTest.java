/*
 * Declares an empty public class with no fields or methods.
 */
package melririo;

public class ICalTest {

}
