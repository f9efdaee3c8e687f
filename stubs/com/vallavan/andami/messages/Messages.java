package com.vallavan.andami.messages;

/**
 * Sustituto de los textos propios del programa anfitrión (no forma parte del plug-in).
 * El anfitrión no está aquí, así que cada texto es su propia clave.
 */
public class Messages
{
	public static String getString(String key)
	{
		return key;
	}
}
