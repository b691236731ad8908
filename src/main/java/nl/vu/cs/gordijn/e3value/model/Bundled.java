/*
 * Lets an object join, leave and list the value bundles containing it.
 */
package nl.vu.cs.gordijn.e3value.model;

import java.util.Set;

public interface Bundled
{
    void addToBundle(ValueBundle bundle);
    void removeFromBundle(ValueBundle bundle);
    void clearFromAllBundles();
    Set getContainingBundles();
}
