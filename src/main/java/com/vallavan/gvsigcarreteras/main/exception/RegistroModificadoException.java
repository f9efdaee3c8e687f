package com.vallavan.gvsigcarreteras.main.exception;

import java.sql.Timestamp;
import java.text.DateFormat;

/**
 * <p>
 * <b>
 * Excepcion que indica que un registro ha sido modificado 
 * y por tanto se ha producido un error al guardarlo.
 * </b>
 * </p>
 */
public class RegistroModificadoException extends UserException {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Identificador del registro.
	 */
	private String idRegistro;
	
	/**
	 * Usuario que ha realizado la modificacion.
	 */
	private String userMod;
	
	/**
	 * Fecha en la que se ha modificado el registro.
	 */
	private Timestamp lastMod;
	
	/**
	 * Constructor de RegistroModificadoException.
	 * @param sIdRegistro	Id del registro modificado.
	 * @param sUserMod		Usuario que ha modificado el registro.
	 * @param tsLastMod		Timestamp de la ultima modificacion.
	 * @param sMsg			Mensaje de error.
	 */
	public RegistroModificadoException(String sIdRegistro, String sUserMod, Timestamp tsLastMod, String sMsg) {
		// Any of the arguments may be null; only getLastModAsString checks for null.
		super (sMsg);
		idRegistro = sIdRegistro;
		userMod = sUserMod;
		lastMod = tsLastMod;
	}
	
	/**
	 * Getter del idRegistro.
	 * @return  idRegistro
	 */
	public String getIdRegistro() {
		return idRegistro;
	}
	/**
	 * Getter del lastMod.
	 * @return lastMod
	 */
	public Timestamp getLastMod() {
		return lastMod;
	}
		
	/**
	 * Obtiene la fecha de ultima modificacion como String.
	 * @return		lastMod como String o vacio si vale null.
	 */
	public String getLastModAsString(){
		// Returns an empty string for a null lastMod, so format is never called with null.
		if (lastMod == null) {
			return "";
		}
		// Short date and medium time, in the JVM's default locale and time zone; fractions of a
		// second are not shown.
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(lastMod);
	}
	
	/**
	 * Getter del userMod.
	 * @return userMod
	 */
	public String getUserMod() {
		return userMod;
		
	}
}
