// Stand-in for the GOLD parser engine's Java port (goldengine.java), which no registry serves.
// Written from this project's callers only: the error of a failed parse.
package goldengine.java;

public class ParserException extends Exception {
  public ParserException(String message) {
    super(message);
  }
}
