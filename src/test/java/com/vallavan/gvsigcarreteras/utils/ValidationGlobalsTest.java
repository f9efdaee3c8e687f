/*
 * Checks the ValidationGlobals helpers: parsing and formatting of dates, times and numbers, and
 * catalog texts with %n parameters. Also checks the current user taken from the session and window
 * centring. It further checks a nested wait cursor, which the dialogs shown through these helpers
 * lift while they are open.
 */
package com.vallavan.gvsigcarreteras.utils;

import static com.vallavan.gvsigcarreteras.utils.ValidationGlobals.*;
import static org.junit.Assert.*;

import com.vallavan.andami.authentication.Session;
import com.vallavan.gvsigcarreteras.Entorno;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.sql.Timestamp;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * J10: formato y textos de ValidationGlobals; J11: reloj de arena a través del gestor de
 * ventanas del anfitrión
 */
public class ValidationGlobalsTest {

	@Test
	public void fechasYHoras() {
		java.sql.Date d = getDateFromString("dd/MM/yyyy", "31/12/2025");
		// The default date format is day/month/year with seconds.
		assertEquals("31/12/2025 00:00:00", getStringFromDate(d));
		assertEquals("2025-12-31", getStringFromDate("yyyy-MM-dd", d));
		assertEquals("", getStringFromDate((Date) null));
		// Parsing is lenient, so day 32 of January rolls into February, while text that is not a
		// date yields null.
		assertEquals("01/02/2025", getStringFromDate("dd/MM/yyyy", getDateFromString("dd/MM/yyyy", "32/01/2025")));
		assertNull(getDateFromString("dd/MM/yyyy", "ayer"));
		assertEquals("13:05:00", getTimeFromString("HH:mm", "13:05").toString());
		assertNull(getTimeFromString("HH:mm", "mediodía"));
		// Timestamp formatting drops fractions of a second.
		assertEquals("04/03/2025 05:06:07", getTimestampAsString(Timestamp.valueOf("2025-03-04 05:06:07.89")));
		assertEquals("", getTimestampAsString(null));
	}

	@Test
	public void numeros() {
		// Dots group thousands and a comma marks decimals: 1234.567 with 2 decimals gives
		// 1.234,57, and 2.5 with none gives 2.
		assertEquals("1.234,57", getFormatedNumber(1234.567, 2));
		assertEquals("2", getFormatedNumber(2.5, 0));
		for (String s : new String[] {"12", "-1.234,5", "0,25"})
			assertTrue(s, isNumeric(s));
		// isNumeric rejects null, blanks, a second decimal comma, inner spaces and a sign placed
		// inside the number.
		for (String s : new String[] {null, "  ", "1,2,3", "1 2", "1-2", "12a"})
			assertFalse(s, isNumeric(s));
	}

	@Test
	public void textosConParametros() throws Exception {
		// The plug-ins are prepared so that getText can find the catalog.
		Entorno.plugins();
		String[] params = {"A", null};
		assertEquals("Tramo A de [null]", getTextWithParamsReplaced("Tramo %1 de %2", params));
		// A null parameter is written back into the array as "[null]".
		assertEquals("[null]", params[1]);
		assertEquals(Entorno.texto("msg_error_usermgr_not_exists", "pepe"),
				getText(this, "msg_error_usermgr_not_exists", new String[] {"pepe"}));
		// An unknown key comes back as the key itself.
		assertEquals("clave_que_no_existe", getText(this, "clave_que_no_existe"));
	}

	@Test
	public void usuarioActual() {
		setSession(null);
		assertEquals("", getUsuarioActual());
		Session s = new Session();
		s.put(Session.KEY_USUARIO, "ana");
		setSession(s);
		assertEquals("ana", getUsuarioActual());
	}

	@Test
	public void ventanaCentrada() throws Exception {
		JFrame v = new JFrame();
		v.setSize(200, 100);
		centrarVentana(v);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// The window gets half the free space, using integer division: a screen 1920 wide gives
		// (1920 - 200) / 2 = 860.
		assertEquals((d.width - 200) / 2, v.getX());
		assertEquals((d.height - 100) / 2, v.getY());
	}

	private static int cursor(Window v) {
		return v.getCursor().getType();
	}

	@Test
	public void relojDeArenaAnidado() throws Exception {
		JFrame v = new JFrame();
		SwingUtilities.invokeAndWait(() -> v.setVisible(true));
		try {
			// The cursor calls nest, so two ponerRelojArena calls need two quitarRelojArena calls.
			// An extra quitar does not push the count below zero, since a single poner afterwards
			// shows the wait cursor again.
			ponerRelojArena();
			ponerRelojArena();
			quitarRelojArena();
			assertEquals(Cursor.WAIT_CURSOR, cursor(v));
			quitarRelojArena();
			assertEquals(Cursor.DEFAULT_CURSOR, cursor(v));
			quitarRelojArena();
			ponerRelojArena();
			assertEquals(Cursor.WAIT_CURSOR, cursor(v));
			quitarRelojArena();
			assertEquals(Cursor.DEFAULT_CURSOR, cursor(v));
		} finally {
			v.dispose();
		}
	}

	/**
	 * Comprueba que el diálogo abierto no lleva reloj y lo cierra con la opción dada
	 */
	private static void cerrarDialogo(JFrame v, int opcion) throws Exception {
		JOptionPane op = Entorno.dialogo();
		assertEquals(Cursor.DEFAULT_CURSOR, cursor(v));
		SwingUtilities.invokeAndWait(() -> op.setValue(opcion));
	}

	@Test
	public void dialogosQuitanElReloj() throws Exception {
		JFrame v = new JFrame();
		SwingUtilities.invokeAndWait(() -> v.setVisible(true));
		AtomicInteger respuesta = new AtomicInteger(-99);
		ponerRelojArena();
		try {
			// Both dialogs run in one queued task, so the second opens only once the first is
			// answered from the test thread.
			SwingUtilities.invokeLater(() -> {
				showMessageDialog(v, "Aviso", "T", JOptionPane.INFORMATION_MESSAGE);
				respuesta.set(showConfirmDialog(v, "¿Seguir?", "T", JOptionPane.YES_NO_OPTION));
			});
			cerrarDialogo(v, JOptionPane.OK_OPTION);
			cerrarDialogo(v, JOptionPane.NO_OPTION);
			for (int i = 0; i < 100 && respuesta.get() == -99; i++)
				Thread.sleep(100);
			assertEquals(JOptionPane.NO_OPTION, respuesta.get());
			// Once the dialogs close, the wait cursor is back.
			assertEquals(Cursor.WAIT_CURSOR, cursor(v));
		} finally {
			// Balances the ponerRelojArena call above even when an assertion fails.
			quitarRelojArena();
			v.dispose();
		}
	}
}
