package nl.vu.cs.gordijn.services.offering.editor;

public final class E3ParseException extends Exception {
    /** the message corresponding to this exception is kept in the variable
     * "e3message" (to avoid 'shadowing' of the field message) */
    private final String e3message;
    public E3ParseException(String _e3message) {
    super(_e3message);
    e3message = _e3message;
    }
    /**
     * The cause is handed to Exception, so stack traces show both.
     */
    public E3ParseException(String _e3message, Exception exc){
	super(_e3message, exc);
	e3message = _e3message;
    }
    /**
     * Returns the message given to the constructor, kept apart from getMessage.
     */
    public final String getE3Message() {
    return e3message;
    }
}
