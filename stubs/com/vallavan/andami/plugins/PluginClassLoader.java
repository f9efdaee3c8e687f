package com.vallavan.andami.plugins;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

/**
 * Sustituto del cargador de clases de plug-ins del programa anfitrión (no forma parte del
 * plug-in). Busca clases y recursos en las URLs recibidas y en el directorio del plug-in.
 */
public class PluginClassLoader extends URLClassLoader
{
	/**
	 * @param urls URLs de las librerías del plug-in
	 * @param baseDir Directorio del plug-in
	 * @param parent Cargador padre
	 * @param others Cargadores de otros plug-ins (no se usan)
	 * @throws IOException Si el directorio no forma una URL válida
	 */
	public PluginClassLoader(URL[] urls, String baseDir, ClassLoader parent,
			PluginClassLoader[] others) throws IOException
	{
		super(conDirectorio(urls, baseDir), parent);
	}

	private static URL[] conDirectorio(URL[] urls, String baseDir) throws IOException
	{
		URL[] todas = Arrays.copyOf(urls, urls.length + 1);
		todas[urls.length] = new File(baseDir).toURI().toURL();
		return todas;
	}
}
