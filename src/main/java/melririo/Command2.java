/*
 * Single-method contract: execute runs an action and hands back an int result.
 */
package melririo;

interface Command2 {
    int execute();
}
