package com.vallavan.gvsigcarreteras.main.exception;

/**
 * <p>
 * <b>
 * Excepcion propia del usuario.
 * </b>
 * </p>
 */
public class UserException extends ApplicationException {

	private static final long serialVersionUID = 1L;
		
	/**
	 * Constructor de UserException.
	 * @param sMsg	Mensaje de error.
	 */
	public UserException(String sMsg)
	{
		// Extending ApplicationException lets the managers' catch blocks rethrow it unchanged.
		super(sMsg);
	}
	
}
