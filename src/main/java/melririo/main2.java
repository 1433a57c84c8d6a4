/*
 * Declares an empty public class main2 with no members.
 */
package melririo;

public class main2 {

}
