/*
 * Gives an object a single integer attribute to read and replace.
 */
package nl.vu.cs.gordijn.e3value.model;

public interface Attributed
{
    public int getAttribute();
    public void setAttribute(int newAttribute);
}
