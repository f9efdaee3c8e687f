package com.vallavan.utiles.xml;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sustituto de las utilidades XML del programa anfitrión (no forma parte del plug-in).
 */
public class XMLEncodingUtils
{
	private static final Pattern ENCODING = Pattern.compile(
			"^<\\?xml[^>]*encoding\\s*=\\s*[\"']([A-Za-z0-9._-]+)[\"']");

	/**
	 * Obtiene un Reader en la codificación que declara el prólogo XML
	 *
	 * @param is Contenido del XML
	 * @return Reader en esa codificación, o null si el prólogo no la declara
	 */
	public static Reader getReader(InputStream is) throws IOException
	{
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] prologo = new byte[200];
		bis.mark(prologo.length);
		int n = bis.readNBytes(prologo, 0, prologo.length);
		bis.reset();
		Matcher m = ENCODING.matcher(new String(prologo, 0, n, StandardCharsets.ISO_8859_1));
		if (!m.find())
			return null;
		return new InputStreamReader(bis, m.group(1));
	}
}
