package de.lorsazo.cs.co.fe.dbaccess.exception;

/**
 * Exception to be thrown in case of data that can't be found
 * 
 */
public class DataNotFoundException extends Exception {

	private static final long serialVersionUID = 6749161482420121184L;

	public DataNotFoundException() {
		super();
	}

	/**
	 * Thrown from result mappers; executeQuery rethrows it as a RuntimeException carrying only
	 * this message.
	 */
	public DataNotFoundException(String message) {
		super(message);
	}
}
