/*
 * Reads users and profiles from the admin schema of the test cluster through the manager classes.
 * Before each test it prepares the plug-in directory and sets a session for tecnico, which
 * ValidationGlobals uses to connect. The tests also check that every read, successful or not,
 * leaves the shared connection closed.
 */
package com.vallavan.gvsigcarreteras.admin.manager;

import static com.vallavan.gvsigcarreteras.admin.enums.EnumFuncionalidades.*;
import static org.junit.Assert.*;

import com.vallavan.gvsigcarreteras.Entorno;
import com.vallavan.gvsigcarreteras.admin.bus.PerfilUsuario;
import com.vallavan.gvsigcarreteras.admin.bus.Permisos;
import com.vallavan.gvsigcarreteras.admin.bus.Usuario;
import com.vallavan.gvsigcarreteras.main.exception.RegistroInexistenteException;
import com.vallavan.gvsigcarreteras.utils.ValidationGlobals;

import org.junit.Before;
import org.junit.Test;

/**
 * J7: usuarios y perfiles leídos del esquema admin del cluster de pruebas
 */
public class ValidationMgrTest {

	@Before
	public void sesion() throws Exception {
		// The plug-ins come first so that the message catalog is registered before any error text
		// is built.
		Entorno.plugins();
		ValidationGlobals.setSession(Entorno.sesion("tecnico"));
	}

	@Test
	public void usuarioConSuPerfilYPermisos() throws Exception {
		// An upper-case lookup still finds the user. The user's stored profile original is lower
		// case, while the linked profile holds the upper-case id.
		Usuario u = new ValidationUsuarioMgr().getUser("TECNICO");
		assertEquals("Tecnico", u.getIdUsuario());
		assertEquals("Tecnico", u.getIdUsuarioOriginal());
		assertEquals("tecnico", u.getIdPerfilOriginal());
		assertEquals("Pérez", u.getApellidos());
		assertNotNull(u.getLastMod());
		PerfilUsuario p = u.getPerfil();
		assertEquals("TECNICO", p.getIdPerfil());
		assertEquals("TECNICO", p.getIdPerfilOriginal());
		assertEquals("Técnico", p.getDescripcion());
		Permisos esperados = new Permisos();
		esperados.setPermiso(ACCIDENTES_CONS, true);
		esperados.setPermiso(ACCIDENTES_MODIF, true);
		assertTrue(esperados.equals(p.getPermisos()));
		// A profile lookup with a lower-case id yields the same permissions.
		assertTrue(esperados.equals(new ValidationPerfilMgr().getPerfil("tecnico").getPermisos()));
		assertNull("la conexión compartida queda cerrada", ValidationGlobals.dbUtils.getConexion());
	}

	@Test
	public void registrosInexistentes() throws Exception {
		try {
			new ValidationUsuarioMgr().getUser("nadie");
			fail();
		} catch (RegistroInexistenteException e) {
			assertEquals("nadie", e.getIdRegistro());
			// The message is the catalog text with the missing id put in place of %1.
			assertEquals(Entorno.texto("msg_error_usermgr_not_exists", "nadie"), e.getMessage());
		}
		try {
			new ValidationPerfilMgr().getPerfil("fantasma");
			fail();
		} catch (RegistroInexistenteException e) {
			assertEquals("fantasma", e.getIdRegistro());
			assertEquals(Entorno.texto("msg_error_perfilmgr_not_exists", "fantasma"), e.getMessage());
		}
		assertNull(ValidationGlobals.dbUtils.getConexion());
	}
}
