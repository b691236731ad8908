/*
 * Checked exception that holds a message, optionally wrapping a causing exception, and stores that
 * message separately for getE3Message.
 */
package nl.vu.cs.gordijn.profGenerator;

public final class E3ParseException extends Exception {

	private final String e3message;

	public E3ParseException(String e3message) {
		super(e3message);
		this.e3message = e3message;
	}
	
	/**
	 * Passing exc to super keeps it reachable through getCause.
	 */
	public E3ParseException(String e3message, Exception exc) {
		super(e3message, exc);
		this.e3message = e3message;
	}

	public final String getE3Message() {
		return e3message;
	}

}
