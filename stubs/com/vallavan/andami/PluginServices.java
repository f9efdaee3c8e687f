package com.vallavan.andami;

import com.vallavan.andami.plugins.PluginClassLoader;

/**
 * Sustituto de los servicios que el programa anfitrión da a sus plug-ins (no forma parte
 * del plug-in): su cargador de clases, los textos de los catálogos y el gestor de ventanas.
 */
public class PluginServices
{
	private static MDIManager mdiManager = new MDIManager();

	private PluginClassLoader loader;

	public PluginServices(PluginClassLoader loader)
	{
		this.loader = loader;
	}

	public PluginClassLoader getClassLoader()
	{
		return loader;
	}

	/**
	 * Obtiene el texto de la clave en los catálogos registrados
	 *
	 * @param pluginObject Objeto del plug-in que lo pide
	 * @param key Clave del texto
	 * @return Texto, o la propia clave si ningún catálogo la tiene
	 */
	public static String getText(Object pluginObject, String key)
	{
		String texto = org.gvsig.i18n.Messages.getText(key);
		return (texto == null) ? key : texto;
	}

	public static MDIManager getMDIManager()
	{
		return mdiManager;
	}
}
