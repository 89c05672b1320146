/*
 * Declares an empty public class with no fields or methods.
 */
package Evaluation;

public class test {
}
