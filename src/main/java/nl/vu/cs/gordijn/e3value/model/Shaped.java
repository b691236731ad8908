package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.JGoDrawable;

/**
 * Gives access to the drawable that forms an object's visible outline.
 */
public interface Shaped {
    /**
      * Returns JGoRectangle, JGoEllipse, etc.
      */
    public JGoDrawable getShape();
}
