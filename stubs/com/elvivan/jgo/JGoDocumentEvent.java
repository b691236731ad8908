// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

/** A change of a document: hint (see JGoDocument), flags, the object and the previous value. */
public class JGoDocumentEvent extends java.util.EventObject {
  public JGoDocumentEvent(JGoDocument doc) { super(doc); }

  JGoDocumentEvent(JGoDocument doc, int hint, int flags, Object obj, int prevInt, Object prevVal) {
    super(doc);
    myHint = hint;
    myFlags = flags;
    myObject = obj;
    myPrevInt = prevInt;
    myPrevVal = prevVal;
  }

  public int getHint() { return myHint; }
  public Object getObject() { return myObject; }
  public JGoObject getJGoObject() { return (myObject instanceof JGoObject ? (JGoObject)myObject : null); }

  // the object's update hint for hint 3, else 0
  int getFlags() { return myFlags; }
  int getPreviousValueInt() { return myPrevInt; }
  Object getPreviousValue() { return myPrevVal; }
  JGoDocument getDocument() { return (JGoDocument)getSource(); }

  private int myHint = 0;
  private int myFlags = 0;
  private Object myObject = null;
  private int myPrevInt = 0;
  private Object myPrevVal = null;
}
