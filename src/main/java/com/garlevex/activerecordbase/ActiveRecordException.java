package com.garlevex.activerecordbase;

/**
 * Thrown when a database operation of ActiveRecordBase fails.
 */
public class ActiveRecordException extends Exception {

	/**
	 * Exception is Serializable, so a fixed version id is declared.
	 */
	private static final long serialVersionUID = 1L;

	public ActiveRecordException(String message, Throwable cause) {
		super(message, cause);
	}
}
