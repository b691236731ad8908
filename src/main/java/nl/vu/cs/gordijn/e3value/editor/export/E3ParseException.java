/*
 * Checked exception for parse errors that keeps its message in its own field, and can optionally
 * wrap the exception that caused it.
 */
package nl.vu.cs.gordijn.e3value.editor.export;

public final class E3ParseException extends Exception {
  private final String e3message;

  public E3ParseException(String e3message) {
    super(e3message);
    this.e3message = e3message;
  }
  public E3ParseException(String e3message, Exception exc) {
    // Passes exc to the superclass as the cause, so the underlying exception's stack trace stays
    // attached.
    super(e3message, exc);
    this.e3message = e3message;
  }
  public final String getE3Message() {
    return e3message;
  }
}
