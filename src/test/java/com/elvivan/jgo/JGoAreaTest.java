/*
 * Checks that an outer area's bounds follow a rectangle that moved inside a nested area.
 */
package com.elvivan.jgo;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;

import org.junit.Test;

/**
 * Bounds of nested areas. Needs no display.
 */
public class JGoAreaTest {

  @Test
  public void areaBoundsTakeInAChildAreaWhoseChildMoved() {
    JGoRectangle rect = new JGoRectangle(new Rectangle(10, 10, 20, 20));
    JGoArea inner = new JGoArea();
    inner.addObjectAtTail(rect);
    JGoArea outer = new JGoArea();
    outer.addObjectAtTail(new JGoRectangle(new Rectangle(0, 0, 40, 40)));
    outer.addObjectAtTail(inner);

    rect.setTopLeft(100, 100);
    // The moved 20 by 20 rectangle now spans 100 to 120, and the outer child still starts at 0, so
    // the union is 0,0,120,120.
    assertEquals(new Rectangle(0, 0, 120, 120), outer.getBoundingRect());
  }
}
