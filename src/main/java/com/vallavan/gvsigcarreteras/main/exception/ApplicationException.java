package com.vallavan.gvsigcarreteras.main.exception;

/**
 * <p>
 * <b>
 * Excepcion general de la aplicacion.
 * </b>
 * </p>
 */
public class ApplicationException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Excepcion original.
	 */
    private Exception originalException = null;

    /**
     * Obtiene la excepcion origen.
     * @return Exception	Excepcion original.
     */
    public Exception getOriginalException() {
    	return originalException;
    }
       
    /**
     * Constructor de ApplicationException.
     * @param msg		Mensaje de error.
     */
    public ApplicationException(String msg){
    	// With this constructor, originalException stays null.
    	this(msg, null);
    }
    
    /** 
     * Constructor de ApplicationException.
     * @param msg		Mensaje de error.
     * @param e			Excepcion original.
     */
    public ApplicationException(String msg, Exception e)
    {
        // The cause is kept only in originalException and is not passed to super, so getCause()
        // returns null.
        super(msg);
        originalException = e;
    }
   
}
