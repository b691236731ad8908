// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public interface JGoObjectCollection extends JGoObjectSimpleCollection {
  JGoObject pickObject(java.awt.Point p0, boolean p1);
}
