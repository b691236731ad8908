package nl.vu.cs.gordijn.TransformationModule.engine;

/** This class provides a custom parse exception carrying an e3 message.
 */
public final class E3ParseException extends Exception{

	/**
	 * Holds the same text passed to the superclass; both constructors set it.
	 */
	private final String e3message;
	
	/** Constructor for this exception. It takes message as a variable. */
	public E3ParseException(String message){
		super(message);
		this.e3message = message;
	}
	
	/** Constructor for nested exceptions */
	public E3ParseException(String message, Exception e) {
		super(message, e);
		this.e3message = message;
	}


	/**
	 * @return Returns the e3message.
	 */
	public final String getE3Message() {
		return e3message;
	}
	
}
