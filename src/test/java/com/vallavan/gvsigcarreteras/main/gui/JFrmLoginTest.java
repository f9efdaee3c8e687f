/*
 * Drives the login form JFrmLogin on screen against the test cluster. Its private fields are
 * reached by reflection and filled with text followed by a key release, so the form reacts as it
 * would to typing. Clicks and keys are fired on the event thread. Some tests open the form
 * directly. Others run Session.Login on its own thread, find the new form window, and join that
 * thread to read the result.
 */
package com.vallavan.gvsigcarreteras.main.gui;

import static com.vallavan.gvsigcarreteras.admin.enums.EnumFuncionalidades.*;
import static org.junit.Assert.*;

import com.vallavan.andami.authentication.Session;
import com.vallavan.gvsigcarreteras.Entorno;
import com.vallavan.gvsigcarreteras.admin.bus.PerfilUsuario;
import com.vallavan.gvsigcarreteras.utils.ValidationGlobals;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J1 a J5: el formulario de validación, con el cluster de pruebas y bajo Xvfb
 */
public class JFrmLoginTest {

	/** Formularios ya usados, para no confundirlos con el siguiente */
	private static Set<Window> vistos = new HashSet<Window>();

	/** Formularios abiertos directamente por la prueba, que se cierran al acabar */
	private List<JFrmLogin> abiertos = new ArrayList<JFrmLogin>();

	/**
	 * The temporary plug-in directory shared by all tests, and the file in it where a successful
	 * login stores its parameters.
	 */
	private File plugins;
	private File autenticacion;

	@Before
	public void preparar() throws Exception {
		plugins = Entorno.plugins();
		autenticacion = new File(new File(plugins, ValidationGlobals.PLUGIN_DIR), "authentication.properties");
		// Deleted before each test so that parameters saved by an earlier login do not prefill the
		// form.
		autenticacion.delete();
	}

	@After
	public void cerrar() throws Exception {
		for (JFrmLogin f : abiertos)
			enEDT(f::dispose);
	}

	@SuppressWarnings("unchecked")
	private static <T> T campo(JFrmLogin f, String nombre) throws Exception {
		// The cast to T is unchecked, so a wrong expected type only fails where the value is used.
		Field c = JFrmLogin.class.getDeclaredField(nombre);
		c.setAccessible(true);
		return (T) c.get(f);
	}

	private static void enEDT(Runnable r) throws Exception {
		// Waits for the action to finish, so the checks that follow see the updated component
		// state.
		SwingUtilities.invokeAndWait(r);
	}

	/** Escribe el texto en el campo y suelta una tecla en él, como el usuario */
	private static void escribir(JTextField t, String texto) throws Exception {
		enEDT(() -> {
			t.setText(texto);
			// setText fires no key event, so a synthetic release follows to run the field's key
			// listeners as after real typing.
			t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
		});
	}

	private static void pulsar(JComponent c, int tecla) throws Exception {
		enEDT(() -> {
			for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED})
				c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), 0, tecla, KeyEvent.CHAR_UNDEFINED));
		});
	}

	private static void rellenar(JFrmLogin f, String usuario, String clave, String bd) throws Exception {
		escribir(campo(f, "txtUsuario"), usuario);
		escribir(campo(f, "txtClave"), clave);
		escribir(campo(f, "txtServidor"), Entorno.SERVIDOR);
		escribir(campo(f, "txtPuerto"), Entorno.PUERTO);
		escribir(campo(f, "txtBaseDeDatos"), bd);
	}

	/** Abre el formulario como lo hace Session.Login, sin la espera */
	private JFrmLogin abrir(Session s) throws Exception {
		// A one-element array lets the lambda running on the event thread hand the new form back.
		JFrmLogin[] f = new JFrmLogin[1];
		enEDT(() -> {
			f[0] = new JFrmLogin(s);
			f[0].pack();
			f[0].setVisible(true);
		});
		// Recorded in vistos so that login never mistakes this form for one opened by
		// Session.Login.
		vistos.add(f[0]);
		abiertos.add(f[0]);
		return f[0];
	}

	/** Lanza Session.Login en su hilo, como el arranque, y espera a que muestre el formulario */
	private static JFrmLogin login(Session s, AtomicBoolean resultado, Thread[] hilo) throws Exception {
		s.setPluginDirectory(Entorno.plugins().getPath());
		// The thread ends only when Login returns. As a daemon thread it does not keep the JVM
		// alive if the form is never answered.
		hilo[0] = new Thread(() -> resultado.set(s.Login()));
		hilo[0].setDaemon(true);
		hilo[0].start();
		// Polls every 100 ms, for up to 10 s, for a showing form that is not yet in vistos;
		// vistos.add both tests for that and records the form.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JFrmLogin && w.isShowing() && vistos.add(w))
					return (JFrmLogin) w;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No se abrió el formulario");
	}

	/** Pulsa Aceptar y devuelve el mensaje del diálogo que se abre, tras cerrarlo */
	private static String mensajeAlAceptar(JFrmLogin f) throws Exception {
		JButton aceptar = campo(f, "btnAceptar");
		// The click is queued rather than waited on, because the dialog it opens is only answered
		// below, from this thread.
		SwingUtilities.invokeLater(aceptar::doClick);
		JOptionPane op = Entorno.dialogo();
		// Setting a value closes the pane's dialog, and the message is read after that.
		enEDT(() -> op.setValue(JOptionPane.OK_OPTION));
		return (String) op.getMessage();
	}

	@Test
	public void validacionCorrecta() throws Exception {
		Session s = new Session();
		AtomicBoolean validado = new AtomicBoolean();
		Thread[] hilo = new Thread[1];
		JFrmLogin f = login(s, validado, hilo);
		assertEquals(Entorno.texto("tit_formlogin"), f.getTitle());
		assertEquals(Entorno.texto("lbl_formlogin_lblBaseDeDatos"), ((JLabel) campo(f, "lblBaseDeDatos")).getText());
		rellenar(f, "tecnico", Entorno.CLAVE, Entorno.BD);
		JButton aceptar = campo(f, "btnAceptar");
		enEDT(aceptar::doClick);
		// Waits up to 20 s for Login. The checks then show that it returned true, marked the
		// session as logged and disposed the form.
		hilo[0].join(20000);
		assertTrue(validado.get());
		assertTrue(s.isLogged());
		assertFalse(f.isDisplayable());
		PerfilUsuario p = (PerfilUsuario) s.get(Session.KEY_PERFIL);
		assertEquals("TECNICO", p.getIdPerfil());
		assertTrue(p.getPermisos().getPermiso(ACCIDENTES_CONS));
		Properties guardados = new Properties();
		try (FileInputStream in = new FileInputStream(autenticacion)) {
			guardados.load(in);
		}
		Properties esperados = new Properties();
		esperados.put(Session.KEY_USUARIO, "tecnico");
		esperados.put(Session.KEY_SERVIDOR, Entorno.SERVIDOR);
		esperados.put(Session.KEY_PUERTO, Entorno.PUERTO);
		esperados.put(Session.KEY_BASE_DE_DATOS, Entorno.BD);
		// The saved file holds the user, server, port and database, but not the password.
		assertEquals("sin la clave", esperados, guardados);
	}

	@Test
	public void aceptarSoloConTodosLosCampos() throws Exception {
		JFrmLogin f = abrir(new Session());
		JButton aceptar = campo(f, "btnAceptar");
		// Aceptar is enabled, and made the default button, only while every field has non-blank
		// text; a field of spaces counts as empty.
		assertFalse(aceptar.isEnabled());
		rellenar(f, "tecnico", Entorno.CLAVE, Entorno.BD);
		assertTrue(aceptar.isEnabled());
		assertSame(aceptar, f.getRootPane().getDefaultButton());
		escribir(campo(f, "txtPuerto"), "   ");
		assertFalse(aceptar.isEnabled());
		assertNull(f.getRootPane().getDefaultButton());
		escribir(campo(f, "txtPuerto"), Entorno.PUERTO);
		escribir(campo(f, "txtClave"), "");
		assertFalse(aceptar.isEnabled());
	}

	@Test
	public void validacionesRechazadas() throws Exception {
		Session s = new Session();
		JFrmLogin f = abrir(s);
		String inicio = Entorno.texto("msg_error_bd_init_conn");
		rellenar(f, "tecnico", "mala", Entorno.BD);
		// Each rejection shows a dialog and leaves the form open for another try. A wrong password
		// or unknown database gets the connection prefix plus a specific reason. An unknown user,
		// a user without a profile and a user whose profile is missing each get their own catalog
		// text.
		assertEquals(inicio + Entorno.texto("msg_error_bd_pwd_auth_failed"), mensajeAlAceptar(f));
		rellenar(f, "tecnico", Entorno.CLAVE, "no_existe");
		assertEquals(inicio + Entorno.texto("msg_error_bd_not_exists"), mensajeAlAceptar(f));
		rellenar(f, "intruso", Entorno.CLAVE, Entorno.BD);
		assertEquals(Entorno.texto("msg_error_usermgr_not_exists", "intruso"), mensajeAlAceptar(f));
		rellenar(f, "sinperfil", Entorno.CLAVE, Entorno.BD);
		assertEquals(Entorno.texto("msg_info_usuario_sin_perfil", "sinperfil"), mensajeAlAceptar(f));
		rellenar(f, "perdido", Entorno.CLAVE, Entorno.BD);
		// The id in this message is the user's profile id, not the user name.
		assertEquals(Entorno.texto("msg_error_perfilmgr_not_exists", "FANTASMA"), mensajeAlAceptar(f));
		// After the failures the form is still shown and isControlBlocked is true, while the
		// session stays unlogged and has no profile.
		assertTrue(f.isShowing() && f.isControlBlocked());
		assertFalse(s.isLogged());
		assertNull(s.get(Session.KEY_PERFIL));
	}

	@Test
	public void salirYEscapeCierranSinValidar() throws Exception {
		Session s = new Session();
		JFrmLogin salir = abrir(s);
		// Both Salir and Escape in a field dispose the form, leave it unblocked and keep the
		// session unlogged.
		enEDT(((JButton) campo(salir, "btnSalir"))::doClick);
		JFrmLogin escape = abrir(s);
		pulsar(campo(escape, "txtUsuario"), KeyEvent.VK_ESCAPE);
		for (JFrmLogin f : new JFrmLogin[] {salir, escape}) {
			assertFalse(f.isDisplayable());
			assertFalse(f.isControlBlocked());
		}
		assertFalse(s.isLogged());
	}

	@Test
	public void parametrosRecordados() throws Exception {
		Properties recordados = new Properties();
		recordados.put(Session.KEY_USUARIO, "tecnico");
		recordados.put(Session.KEY_SERVIDOR, Entorno.SERVIDOR);
		recordados.put(Session.KEY_PUERTO, Entorno.PUERTO);
		recordados.put(Session.KEY_BASE_DE_DATOS, Entorno.BD);
		// Writes the file that a previous login would have left, before Login reads it.
		try (FileOutputStream out = new FileOutputStream(autenticacion)) {
			recordados.store(out, null);
		}
		AtomicBoolean validado = new AtomicBoolean();
		Thread[] hilo = new Thread[1];
		JFrmLogin f = login(new Session(), validado, hilo);
		assertEquals("tecnico", ((JTextField) campo(f, "txtUsuario")).getText());
		assertEquals(Entorno.BD, ((JTextField) campo(f, "txtBaseDeDatos")).getText());
		// With remembered parameters the advanced box starts unchecked and the server is hidden.
		// Focus goes to the password field but arrives asynchronously, so it is polled for.
		assertFalse(((JComponent) campo(f, "txtServidor")).isVisible());
		assertFalse(((JCheckBox) campo(f, "chkParametrosAvanzados")).isSelected());
		JTextField clave = campo(f, "txtClave");
		for (int i = 0; i < 100 && f.getFocusOwner() != clave; i++)
			Thread.sleep(100);
		assertSame(clave, f.getFocusOwner());
		escribir(clave, Entorno.CLAVE);
		// Enter in the password field triggers the default button, which validates with the
		// remembered values.
		pulsar(clave, KeyEvent.VK_ENTER);
		hilo[0].join(20000);
		assertTrue(validado.get());
	}

	@Test
	public void parametrosAvanzados() throws Exception {
		JFrmLogin f = abrir(new Session());
		JCheckBox chk = campo(f, "chkParametrosAvanzados");
		JPanel datos = campo(f, "panDatos");
		// With no saved file the advanced box starts checked. Unchecking it hides the server, port
		// and database rows, shrinks the data panel and repacks the window; checking it again
		// restores the original height.
		assertTrue(chk.isSelected());
		int alto = datos.getHeight();
		enEDT(chk::doClick);
		for (String c : new String[] {"txtServidor", "txtPuerto", "txtBaseDeDatos", "lblServidor", "lblPuerto", "lblBaseDeDatos"})
			assertFalse(c, ((JComponent) campo(f, c)).isVisible());
		assertTrue(datos.getHeight() < alto);
		assertEquals("la ventana se ajusta", f.getPreferredSize(), f.getSize());
		enEDT(chk::doClick);
		assertTrue(((JComponent) campo(f, "txtServidor")).isVisible());
		assertEquals(alto, datos.getHeight());
		assertEquals(f.getPreferredSize(), f.getSize());
	}
}
