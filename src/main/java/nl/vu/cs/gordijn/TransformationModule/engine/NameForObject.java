package nl.vu.cs.gordijn.TransformationModule.engine;

/**
* A generic class to hold handy names for objects to be able to display them in a GUI.
*/
public class NameForObject {

	private Object obj;
	private String name;

	/**
	 * Creates a new NameForObject object;
	 */
	public NameForObject(Object obj, String name) {
		this.obj = obj;
		this.name = name;
	}

	/** @return Returns the object. */
	public Object getObject() {
		return obj;
	}

	/**
	 * Swing components that render values through toString show this display name.
	 */
	public String toString() {
		return name;
	}

}
