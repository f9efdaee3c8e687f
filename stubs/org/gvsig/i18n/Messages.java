package org.gvsig.i18n;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Sustituto de la biblioteca i18n del programa anfitrión (no forma parte del plug-in).
 * Guarda los catálogos .properties registrados, uno por llamante, en el idioma por defecto.
 */
public class Messages
{
	private static Logger logger = Logger.getLogger("Messages");

	/**
	 * Catálogos registrados, por nombre del llamante
	 */
	private static Map<String, ResourceBundle> catalogos = new LinkedHashMap<String, ResourceBundle>();

	/**
	 * Carga a través del cargador de clases el catálogo de la familia indicada.
	 *
	 * @param family Nombre de la familia (p.e. "text" para text.properties)
	 * @param loader Cargador de clases donde se busca el catálogo
	 * @param callerName Nombre del llamante que lo registra
	 */
	public static synchronized void addResourceFamily(String family, ClassLoader loader, String callerName)
	{
		try {
			catalogos.put(callerName, ResourceBundle.getBundle(family, Locale.getDefault(), loader));
		} catch (MissingResourceException e) {
			logger.warn("No se encuentra el catálogo " + family + " de " + callerName);
		}
	}

	/**
	 * Obtiene el texto de la clave en los catálogos registrados
	 *
	 * @param key Clave del texto
	 * @return Texto, o null si ningún catálogo la tiene
	 */
	public static synchronized String getText(String key)
	{
		for (ResourceBundle rb : catalogos.values()) {
			if (rb.containsKey(key))
				return rb.getString(key);
		}
		return null;
	}
}
