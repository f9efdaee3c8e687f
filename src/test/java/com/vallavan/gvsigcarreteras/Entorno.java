package com.vallavan.gvsigcarreteras;

import com.vallavan.andami.Launcher;
import com.vallavan.andami.authentication.Session;
import com.vallavan.andami.plugins.PluginClassLoader;
import com.vallavan.gvsigcarreteras.utils.ValidationGlobals;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Entorno común de las pruebas: el directorio de plug-ins tal como lo prepara el anfitrión y
 * los parámetros del cluster de pruebas, que llegan como propiedades (pg.servidor, pg.puerto,
 * pg.bd, pg.clave).
 */
public class Entorno {

	public static final String SERVIDOR = System.getProperty("pg.servidor");
	public static final String PUERTO = System.getProperty("pg.puerto");
	public static final String BD = System.getProperty("pg.bd");
	public static final String CLAVE = System.getProperty("pg.clave");

	private static File plugins = null;
	private static Properties textos = null;

	/**
	 * Copia temporal del directorio de plug-ins, fijada en la configuración del anfitrión y con
	 * el catálogo del plug-in registrado, como lo hace el anfitrión al arrancar.
	 */
	public static synchronized File plugins() throws IOException {
		if (plugins == null) {
			plugins = Files.createTempDirectory("plugins").toFile();
			Path dir = plugins.toPath().resolve(ValidationGlobals.PLUGIN_DIR);
			Files.createDirectory(dir);
			for (String f : new String[] {"config.xml", "text.properties"})
				Files.copy(Paths.get("plugins", ValidationGlobals.PLUGIN_DIR, f), dir.resolve(f));
			Launcher.getAndamiConfig().setPluginsDirectory(plugins.getPath());
			org.gvsig.i18n.Messages.addResourceFamily("text", new PluginClassLoader(new URL[0],
					dir.toString(), Entorno.class.getClassLoader(), new PluginClassLoader[0]),
					ValidationGlobals.PLUGIN_DIR);
		}
		return plugins;
	}

	/**
	 * Texto del catálogo leído directamente del fichero, con %n sustituidos
	 */
	public static synchronized String texto(String clave, String... params) throws IOException {
		if (textos == null) {
			textos = new Properties();
			try (Reader r = Files.newBufferedReader(Paths.get("plugins", ValidationGlobals.PLUGIN_DIR,
					"text.properties"), StandardCharsets.UTF_8)) {
				textos.load(r);
			}
		}
		String texto = textos.getProperty(clave);
		for (int i = 0; i < params.length; i++)
			texto = texto.replace("%" + (i + 1), params[i]);
		return texto;
	}

	/**
	 * Sesión con los parámetros de conexión del usuario indicado
	 */
	public static Session sesion(String usuario) {
		Session s = new Session();
		s.put(Session.KEY_USUARIO, usuario);
		s.put(Session.KEY_CLAVE, CLAVE);
		s.put(Session.KEY_SERVIDOR, SERVIDOR);
		s.put(Session.KEY_PUERTO, PUERTO);
		s.put(Session.KEY_BASE_DE_DATOS, BD);
		return s;
	}

	/**
	 * Espera hasta 10 s el panel del diálogo de mensaje abierto que aún no tiene respuesta
	 */
	public static JOptionPane dialogo() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane op = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					if (op.getValue() == JOptionPane.UNINITIALIZED_VALUE)
						return op;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No se abrió ningún diálogo");
	}
}
