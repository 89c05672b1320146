/*
 * Declares an empty class with no fields or methods.
 */
package T2T;

public class ProofofConceptTesting {
}
