/*
 * Exercises the shared AbstractDBUtils held by ValidationGlobals against the test cluster, using
 * the tecnico session. Covers the counted shared connection, independent connections, nested
 * transactions, paged queries and connection error texts. The instance outlives each test, so
 * cerrar releases every open that a test leaves behind.
 */
package com.vallavan.gvsigcarreteras.utils.db;

import static org.junit.Assert.*;

import com.vallavan.gvsigcarreteras.Entorno;
import com.vallavan.gvsigcarreteras.main.exception.ApplicationException;
import com.vallavan.gvsigcarreteras.utils.ValidationGlobals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J9: acceso compartido a la base de datos a través de ValidationGlobals.dbUtils
 */
public class DBUtilsTest {

	/**
	 * This is the same object as ValidationGlobals.dbUtils, so state left here is seen by other
	 * tests.
	 */
	private AbstractDBUtils db = ValidationGlobals.dbUtils;

	@Before
	public void sesion() throws Exception {
		Entorno.plugins();
		ValidationGlobals.setSession(Entorno.sesion("tecnico"));
	}

	@After
	public void cerrar() {
		// Repeats cerrarConexion until getConexion is null, however many opens are pending.
		while (db.getConexion() != null)
			db.cerrarConexion();
	}

	private int contar(String sSQL) throws Exception {
		ResultSet rs = db.executeQuery(sSQL);
		rs.next();
		int n = rs.getInt(1);
		db.closeResultSet(rs);
		return n;
	}

	@Test
	public void conexionCompartidaConContador() throws Exception {
		// Each open adds a use of one connection, and only the last matching close closes it. An
		// extra close does nothing, since the next open and close leave it null again.
		assertTrue(db.abrirConexion());
		Connection c = db.getConexion();
		assertTrue(db.abrirConexion());
		assertSame(c, db.getConexion());
		db.cerrarConexion();
		assertFalse(c.isClosed());
		db.cerrarConexion();
		assertTrue(c.isClosed());
		assertNull(db.getConexion());
		db.cerrarConexion();
		db.abrirConexion();
		db.cerrarConexion();
		assertNull("una conexión nueva empieza su propia cuenta", db.getConexion());
	}

	@Test
	public void conexionIndependiente() throws Exception {
		db.abrirConexion();
		Connection ind = db.abrirConexionIndependiente();
		assertNotSame(db.getConexion(), ind);
		ind.close();
		assertEquals(1, contar("SELECT 1"));
	}

	@Test
	public void transaccionesReentrantes() throws Exception {
		db.abrirConexion();
		// A temporary table exists only on the connection that created it, so it is created on the
		// shared one.
		db.createStatement().execute("CREATE TEMP TABLE tramos (n int)");
		PreparedStatement ps = db.prepareStatement("INSERT INTO tramos VALUES (?)");
		ps.setInt(1, 7);
		// Only the outer beginTrans returns true. A single rollback still undoes the insert and
		// ends the transaction, because the next beginTrans returns true again.
		assertTrue(db.beginTrans());
		assertFalse(db.beginTrans());
		ps.executeUpdate();
		db.rollbackTrans();
		assertEquals(0, contar("SELECT count(*) FROM tramos"));
		assertTrue(db.beginTrans());
		ps.executeUpdate();
		db.commitTrans();
		// This rollback follows the commit, so the committed row stays and autocommit is back on.
		db.rollbackTrans();
		assertEquals(1, contar("SELECT count(*) FROM tramos"));
		assertTrue(db.getConexion().getAutoCommit());
	}

	@Test
	public void consultas() throws Exception {
		db.abrirConexion();
		// With 2 and 3 the query skips two rows and returns three, so the series 1 to 10 yields 3,
		// 4 and 5.
		ResultSet rs = db.executeQuery(db.getSQLPaginada("SELECT g FROM generate_series(1, 10) g ORDER BY g", 2, 3));
		for (int esperado = 3; esperado <= 5; esperado++) {
			assertTrue(rs.next());
			assertEquals(esperado, rs.getInt(1));
		}
		assertFalse(rs.next());
		try {
			db.executeQuery("SELECT * FROM admin.no_existe");
			fail();
		} catch (ApplicationException e) {
			// A failed query surfaces as an ApplicationException carrying the catalog text.
			assertEquals(Entorno.texto("msg_error_bd_exec_query"), e.getMessage());
		}
	}

	@Test
	public void mensajesDeConexionLegibles() throws Exception {
		String inicio = Entorno.texto("msg_error_bd_init_conn");
		try {
			db.abrirConexionIndependiente(Entorno.SERVIDOR, Entorno.PUERTO, Entorno.BD, "tecnico", "mala");
			fail();
		} catch (ApplicationException e) {
			assertEquals(inicio + Entorno.texto("msg_error_bd_pwd_auth_failed"), e.getMessage());
		}
		try {
			db.abrirConexionIndependiente(Entorno.SERVIDOR, Entorno.PUERTO, "no_existe", "tecnico", Entorno.CLAVE);
			fail();
		} catch (ApplicationException e) {
			assertEquals(inicio + Entorno.texto("msg_error_bd_not_exists"), e.getMessage());
		}
	}

	@Test
	public void horaDelServidor() throws Exception {
		// The server time must be within a minute of the local clock. The call leaves no
		// connection open when none was open, and keeps an existing one open.
		Timestamp t = ValidationGlobals.getTimeStampPGSQL();
		assertTrue(Math.abs(t.getTime() - System.currentTimeMillis()) < 60000);
		assertNull(db.getConexion());
		db.abrirConexion();
		ValidationGlobals.getTimeStampPGSQL();
		assertFalse("sigue abierta la conexión de quien la abrió", db.getConexion().isClosed());
	}
}
