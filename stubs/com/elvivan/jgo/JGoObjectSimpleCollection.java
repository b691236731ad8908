// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public interface JGoObjectSimpleCollection {
  boolean isEmpty();
  JGoListPosition getFirstObjectPos();
  JGoListPosition getNextObjectPos(JGoListPosition p0);
  JGoListPosition getNextObjectPosAtTop(JGoListPosition p0);
  JGoObject getObjectAtPos(JGoListPosition p0);
}
