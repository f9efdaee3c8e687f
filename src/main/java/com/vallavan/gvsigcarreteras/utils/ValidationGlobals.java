package com.vallavan.gvsigcarreteras.utils;

import com.vallavan.andami.PluginServices;
import com.vallavan.andami.authentication.Session;
import com.vallavan.gvsigcarreteras.main.exception.ApplicationException;
import com.vallavan.gvsigcarreteras.utils.db.DBUtilsPostGreSQL;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Static helpers for the plugin: date and number formatting, numeric checks, wait-cursor counting
 * around dialogs, i18n text with %n parameters, and the single shared PostgreSQL access object.
 * The formatter fields are single shared instances, so every call changes their pattern or
 * settings.
 */
public class ValidationGlobals {

	private static Logger logger = Logger.getLogger("Globals");
	
	
	/**
	 * Separador de miles primario
	 */
	public static final char SEPARADOR_MILES = '.';
	
	/**
	 * Separador decimal primario
	 */
	public static final char SEPARADOR_DECIMAL = ',';

	/**
	 * Nombre del directorio del plugin dentro del directorio de plugins de
	 * gvSIG
	 */
	public static final String PLUGIN_DIR = "com.vallavan.gvsigcarreteras";

	/**
	 * Color de fondo usual
	 */
	public static final Color backGroundColor = new Color(212, 208, 200);

	/**
	 * Formateador de números
	 */
	private static NumberFormat moNumberFormatter = NumberFormat.getInstance();
	
	/**
	 * SimpleDateFormat, se utiliza para parsear las fechas pasadas como
	 * parámetro
	 */
	private static SimpleDateFormat moSimpleDateFormat = new SimpleDateFormat();
	
	/**
	 * Conexión a la base de datos
	 */

	public static DBUtilsPostGreSQL dbUtils = new DBUtilsPostGreSQL();

	/**
	 * Session del usuario
	 */
	public static Session moSession = null;

	/**
	 * Nombre del perfil de administrador
	 */
	public static final String PERFIL_ADMINISTRADOR = "ADMINISTRADOR";

	/**
	 * Contador de peticiones de reloj de arena
	 */
	private static int miContadorRelojes = 0;
	
	/**
	 * Permite centrar una ventana Swing en la pantalla
	 * 
	 * @param w
	 *            Referencia a la ventana Swing a centrar
	 */
	public static void centrarVentana(Component w) {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		w.setLocation((d.width - w.getSize().width) / 2,
				(d.height - w.getSize().height) / 2);
	}

	public static Session getSession() {
		return moSession;
	}

	public static void setSession(Session s) {
		moSession = s;
	}
	
	/**
	 * Devuelve la representación en un String de la fecha recibida,
	 * aplicando el formato indicado por parámetro, según la clase
	 * SimpleDateFormat.
	 * 
	 * @param sPatron
	 *            Patrón que deseamos aplicar para representar la fecha
	 * @param fecha
	 *            Fecha a representar
	 * @return Representación en un String de la fecha, o cadena vacía si es
	 *         nula
	 */
	public static synchronized String getStringFromDate(String sPatron,
			Date fecha) {

		// A null date gives "", but a formatting failure gives null, so callers can get either.
		if (fecha == null) {
			return ("");
		} else {

			// applyPattern changes the shared formatter. The method is synchronized so another
			// synchronized caller cannot swap the pattern between this line and format().
			moSimpleDateFormat.applyPattern(sPatron);
			try {
				return moSimpleDateFormat.format(fecha);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * Devuelve la representación en un String de la fecha recibida,
	 * con el formato dd/MM/yyyy HH:mm:ss
	 * 
	 * @param fecha
	 *            Fecha a representar
	 * @return Representación en un String de la fecha
	 */
	public static synchronized String getStringFromDate(Date fecha) {
		return getStringFromDate("dd/MM/yyyy HH:mm:ss", fecha);
	}

	/**
	 * Devuelve la representación en un String de la fecha recibida,
	 * aplicando el formato indicado por parámetro, según la clase
	 * SimpleDateFormat.
	 * 
	 * @param sPatron
	 *            Patrón que deseamos aplicar para representar la fecha
	 * @param fecha
	 *            Fecha a representar
	 * @return Representación en un String de la fecha
	 */
	public static synchronized String getStringFromDate(String sPatron,
			java.sql.Date fecha) {
		// The cast selects the java.util.Date overload. Without it the call would pick this same
		// method again and recurse until the stack overflows.
		return getStringFromDate(sPatron, (Date) fecha);
	}

	/**
	 * Devuelve la representación en un String de la fecha recibida,
	 * con el formato dd/MM/yyyy HH:mm:ss
	 * 
	 * @param fecha
	 *            Fecha a representar
	 * @return Representación en un String de la fecha
	 */
	public static synchronized String getStringFromDate(java.sql.Date fecha) {
		// The cast sends the call to the java.util.Date overload instead of back into this method.
		return getStringFromDate((Date) fecha);
	}
	
	/**
	 * Obtiene un objeto java.sql.Date a partir de un texto representando una
	 * fecha, utilizando el patrón de fecha indicado
	 * 
	 * @param sPatron
	 *            Patrón que se utiliza para interpretar el texto
	 * @param sValorFecha
	 *            Cadena con el texto representando una fecha
	 * @return Objeto java.sql.Date con el resultado del parseo del texto
	 */
	public static synchronized java.sql.Date getDateFromString(String sPatron,
			String sValorFecha) {
		// The pattern is applied outside the try, so an invalid pattern throws to the caller. A
		// null or unparseable value returns null. SimpleDateFormat is lenient by default, so
		// out-of-range fields roll over instead of failing.
		moSimpleDateFormat.applyPattern(sPatron);
		try {
			return new java.sql.Date(moSimpleDateFormat.parse(sValorFecha)
					.getTime());
		} catch (Exception e) {
			logger.error("Error conviritendo String a Date: " + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Obtiene un objeto java.sql.Time a partir de un texto representando una
	 * hora, utilizando el patrón indicado
	 * 
	 * @param sPatron
	 *            Patrón que se utiliza para interpretar el texto
	 * @param sValorHora
	 *            Cadena con el texto representando una hora
	 * @return Objeto java.sql.Time con el resultado del parseo del texto
	 */
	public static synchronized Time getTimeFromString(String sPatron,
			String sValorHora) {
		moSimpleDateFormat.applyPattern(sPatron);
		try {
			// Same parsing rules as getDateFromString. A failure is logged as a warning and
			// returns null.
			return new Time(moSimpleDateFormat.parse(sValorHora).getTime());
		} catch (Exception e) {
			logger.warn("Error conviritendo String a Time: " + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Obtiene un String representando un número, dado el número real y el número
	 * máximo de decimales
	 * 
	 * @param number
	 *            Número para el que se devolverá su representación
	 * @param numDecimales
	 *            Número máximo de decimales que se mostrará
	 * @return Representación en String del número recibido
	 */
	public static synchronized String getFormatedNumber(double number, int numDecimales) {
		try {
			// The digit limit stays on the shared formatter until the next call. A negative value
			// acts as 0. Rounding is half-even, so 2.5 with 0 decimals gives "2". The separators
			// come from the default locale, not from SEPARADOR_MILES or SEPARADOR_DECIMAL.
			moNumberFormatter.setMaximumFractionDigits(numDecimales);
			return moNumberFormatter.format(number);
		} catch (NumberFormatException e) {
			logger.error("Error formateando número: " + e.getMessage());
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Determina si un valor es o no numérico
	 * 
	 * @param sValor
	 *            Cadena de texto con el contenido a determinar si es numérico
	 *            o no
	 * @return Indicador booleano de si la cadena contiene o no un valor numérico
	 */
	public static boolean isNumeric(String sValor) {
		if ((sValor == null) || (sValor.trim().equals(""))) {
			return false;
		}

		// Nos aseguramos de que no haya más de un separador decimal
		int iNumSeparadoresDecimal = 0;
		boolean bHayDigitos = false;
		char c;
		for (int i = 0; (i < sValor.length()); i++) {
			c = sValor.charAt(i);
			// Only the characters are checked, not where they sit. A minus is allowed only at
			// index 0, and the second comma returns false. Dots are accepted anywhere, so
			// "-1.234,5" returns true, but "." and "-" have no digit and return false. A space
			// inside the text returns false, because trim is used only for the blank test.
			if ((c >= '0') && (c <= '9')) {
				bHayDigitos = true;
			} else if ((i == 0) && (c == '-')) {
				continue;
			} else if ((c == SEPARADOR_DECIMAL) && (iNumSeparadoresDecimal == 0)) {
				iNumSeparadoresDecimal++;
			} else if (c != SEPARADOR_MILES) {
				return false;
			}
		}
		return bHayDigitos;
	}

	/**
	 * Pone el reloj de cursor en forma de arena
	 */
	public static void ponerRelojArena() {
		// Calls can nest. Every call sets the wait cursor, and each one needs a matching
		// quitarRelojArena.
		PluginServices.getMDIManager().setWaitCursor();
		miContadorRelojes++;
	}

	/**
	 * Restaura el reloj del cursor
	 */
	public static void quitarRelojArena() {
		// The cursor is restored only when the last pending request ends. Extra calls at zero are
		// ignored, so the counter never goes negative.
		if (miContadorRelojes > 0) {
			miContadorRelojes--;
			if (miContadorRelojes == 0) {
				PluginServices.getMDIManager().restoreCursor();
			}
		}
	}

	/**
	 * Muestra un cuadro de diálogo con el mensaje indicado,
	 * restaurando el cursor previamente si es necesario
	 * 
	 * @param parentComponent Ventana padre
	 * @param message Mensaje a mostrarse
	 * @param title Título de la ventana de mensaje
	 * @param messageType Tipo de mensaje a mostrarse
	 */
	public static void showMessageDialog(Component parentComponent, Object message, String title,
			int messageType) {
		// The dialog is modal, so the normal cursor is shown while it is open. The wait cursor
		// comes back afterwards if requests are still pending. The counter itself is never changed
		// here.
		if (miContadorRelojes > 0) {
			PluginServices.getMDIManager().restoreCursor();
		}
		JOptionPane.showMessageDialog(parentComponent, message, title,
				messageType);
		if (miContadorRelojes > 0) {
			PluginServices.getMDIManager().setWaitCursor();
		}
		return;
	}

	/**
	 * Muestra un cuadro de diálogo de confirmación con el mensaje indicado,
	 * restaurando el cursor previamente si es necesario
	 * 
	 * @param parentComponent Ventana padre
	 * @param message Mensaje a mostrarse
	 * @param title Título de la ventana de mensaje
	 * @param messageType Tipo de opción de cuadro de diálogo a utilizarse
	 */
	public static int showConfirmDialog(Component parentComponent, Object message, String title,
			int messageType) {
		if (miContadorRelojes > 0) {
			PluginServices.getMDIManager().restoreCursor();
		}
		// Returns the JOptionPane option chosen, or CLOSED_OPTION if the dialog was dismissed.
		int r = JOptionPane.showConfirmDialog(parentComponent, message, title, messageType);
		if (miContadorRelojes > 0) {
			PluginServices.getMDIManager().setWaitCursor();
		}
		return r;
	}

	/**
	 * Obtiene el texto i18n de gvSIG pero reemplazando los parámetros por los
	 * recibidos
	 * 
	 * @param pluginObject
	 *            Objeto de la clase desde donde se llama (crea un objeto "this"
	 *            dentro del constructor, ya que es lo que necesitamos
	 *            realmente)
	 * @param key
	 *            Clave de la cadena a recuperar
	 * @param params
	 *            Parámetros a sustituir el los lugares indicados
	 * @return Cadena i18n con los valores sustituídos
	 */
	public static String getText(Object pluginObject, String key,
			String[] params) {
		// Obtenemos el texto i18n de gvSIG y sustituímos cada cadena %n por
		// el parámetro de índice n-1 del array
		return getTextWithParamsReplaced(getText(pluginObject, key), params);
	}

	/**
	 * Sustituye en el texto recibido las marcas %n por los parámetros
	 * recibidos
	 * 
	 * @param textWithParams
	 *            Texto original
	 * @param params
	 *            Parámetros a sustituir en el texto
	 * @return Texto con los parámetros sustituídos
	 */
	public static String getTextWithParamsReplaced(String textWithParams,
			String[] params) {
		// Both arguments must be non-null. Only the first occurrence of each %n is replaced, in
		// order %1, %2 and so on. With ten or more parameters, %1 also matches the start of "%10".
		// Example: "Tramo %1 de %2" with {"A", null} gives "Tramo A de [null]".
		StringBuffer sb = new StringBuffer(textWithParams);
		String sParamTag = null;
		int iStart = -1;
		for (int i = 0; (i < params.length); i++) {
			sParamTag = "%" + (i + 1);
			iStart = sb.indexOf(sParamTag);
			if (iStart != -1) {
				// Los parámetros nulos se muestran como "[null]"
				if (params[i] == null) {
					// This writes back into the caller's array, so the caller sees "[null]"
					// afterwards.
					params[i] = "[null]";
				}
				sb.replace(iStart, iStart + sParamTag.length(), params[i]);

			}
		}
		return sb.toString();
	}

	/**
	 * Obtiene el texto i18n de gvSIG
	 * 
	 * @param pluginObject
	 *            Objeto de la clase desde donde se llama (crea un objeto "this"
	 *            dentro del constructor, ya que es lo que necesitamos
	 *            realmente)
	 * @param key
	 *            Clave de la cadena a recuperar
	 * @return Cadena i18n
	 */
	public static String getText(Object pluginObject, String key) {
		return PluginServices.getText(pluginObject, key);
	}

	/**
	 * Obtiene el usuario actual de la conexión
	 * 
	 * @return Usuario actual de la conexión
	 */
	public static String getUsuarioActual() {
		// With no session the user is "". Otherwise it is the "usuario" entry cast to String.
		if (moSession == null) {
			return "";
		} else {
			return (String) moSession
					.get(Session.KEY_USUARIO);

		}
	}

	/**
	 * Devuelve la hora actual del servidor de bases de datos
	 * 
	 * @return TimeStamp indicando la hora actual del servidor de bases de datos
	 * 
	 * @throws ApplicationException
	 * @throws SQLException
	 */
	public static Timestamp getTimeStampPGSQL() throws ApplicationException,
			SQLException {
		boolean bCerrarConexion = false;

		try {
			// abrirConexion counts one more request. The finally releases only that request, so a
			// connection already opened by an outer caller stays open.
			bCerrarConexion = dbUtils.abrirConexion();

			Timestamp t = null;

			// In PostgreSQL, now() is the start time of the current transaction. Inside an open
			// transaction, repeated calls return the same value. If no row comes back, the result
			// is null.
			ResultSet rs = dbUtils.executeQuery("SELECT now()");
			if (rs.next()) {
				t = rs.getTimestamp(1);

				dbUtils.closeResultSet(rs);
			}
			return t;
		} finally {
			if (bCerrarConexion) {
				dbUtils.cerrarConexion();
			}
		}
	}

	/**
	 * Devuelve la cadena representando la fecha y hora indicada por el objeto
	 * Timestamp recibido
	 * 
	 * @param timestamp
	 *            Objeto Timestamp a devolver como String
	 * @return String con la hora y fecha en forma de cadena
	 */
	public static synchronized String getTimestampAsString(Timestamp timestamp) {
		if (timestamp == null) {
			return "";
		} else {
			// Same pattern as getStringFromDate(Date). Fractional seconds are dropped.
			moSimpleDateFormat.applyPattern("dd/MM/yyyy HH:mm:ss");
			return moSimpleDateFormat.format(timestamp);

		}
	}
}
