package com.vallavan.andami.plugins.config.generate;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Sustituto de la configuración de plug-in del programa anfitrión (no forma parte del
 * plug-in). Lee del config.xml del plug-in el elemento resourceBundle, que nombra su
 * catálogo de textos.
 */
public class PluginConfig
{
	private ResourceBundle resourceBundle = null;

	/**
	 * Lee la configuración del plug-in
	 *
	 * @param reader Contenido del config.xml
	 * @return Configuración leída
	 */
	public static PluginConfig unmarshal(Reader reader)
			throws IOException, SAXException, ParserConfigurationException
	{
		PluginConfig config = new PluginConfig();
		NodeList nodos = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(reader)).getElementsByTagName("resourceBundle");
		if (nodos.getLength() > 0)
			config.resourceBundle = new ResourceBundle(((Element) nodos.item(0)).getAttribute("name"));
		return config;
	}

	public ResourceBundle getResourceBundle()
	{
		return resourceBundle;
	}

	/**
	 * Elemento resourceBundle: nombre del catálogo de textos
	 */
	public static class ResourceBundle
	{
		private String name;

		public ResourceBundle(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}
	}
}
