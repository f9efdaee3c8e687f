package com.vallavan.gvsigcarreteras.main.exception;

/**
 * <p>
 * <b>
 *Excepcion que indica que el objeto que se intenta recuperar no existe.
 * </b>
 * </p>
 */
public class RegistroInexistenteException extends UserException {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Identificador del registro
	 */
	private String idRegistro;
	
	/**
	 * RegistroInexistenteException constructor.
	 * @param sIdRegistro	Id del registro.
	 * @param sMsg			Mensaje de error.
	 */
	public RegistroInexistenteException(String sIdRegistro, String sMsg) {
		// idRegistro is the identifier that was looked up, as given by the caller, for example a
		// user id or a profile id.
		super(sMsg);
		idRegistro = sIdRegistro;
	}
	
	/**
	 * Getter del atributo idRegistro.
	 * @return idRegistro
	 */
	public String getIdRegistro() {
		return idRegistro;
	}
}
