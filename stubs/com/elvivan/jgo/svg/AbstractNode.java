// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo.svg;

import com.elvivan.jgo.*;

public abstract class AbstractNode implements DomNode {
  public AbstractNode() {}
}
