package nl.vu.cs.gordijn.e3value.model;

public interface Orientable {
	//constants for rotation
	public static final int HORIZONTAL_AXIS = 0;
	/**
	 * Arguments for flip that choose the mirror line.
	 */
	public static final int VERTICAL_AXIS = 1;

	/** rotates object by <i>angle</i>. */
	public void rotate(int angle);

	/** mirrors object's shape on horizontal or vertical line. */
	public void flip(int horizontalOrVertical);
}
