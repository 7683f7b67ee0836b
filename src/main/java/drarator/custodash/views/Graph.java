/*
 * Declares an empty public class with no fields or methods.
 */
package drarator.custodash.views;

public class Graph {
}
