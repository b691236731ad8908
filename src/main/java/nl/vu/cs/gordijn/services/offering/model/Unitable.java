/*
 * Contract for objects that join, leave and list the value bundles they belong to.
 */
package nl.vu.cs.gordijn.services.offering.model;

import java.util.Set;

public interface Unitable {
	public void addToValueBundle(ValueBundle bundle);
	public void removeFromValueBundle(ValueBundle bundle);
	public void clearValueBundle();
	public Set getBundles();
}
