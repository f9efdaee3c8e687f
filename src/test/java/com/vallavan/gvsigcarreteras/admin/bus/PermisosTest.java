/*
 * Checks Permisos as a map from functionality to a granted flag, where a missing entry, a false
 * entry or a null key all deny access. Also checks the lookup of EnumFuncionalidades by id.
 */
package com.vallavan.gvsigcarreteras.admin.bus;

import static com.vallavan.gvsigcarreteras.admin.enums.EnumFuncionalidades.*;
import static org.junit.Assert.*;

import com.vallavan.gvsigcarreteras.admin.enums.EnumFuncionalidades;

import org.junit.Test;

/**
 * J7: reglas de los permisos y de las funcionalidades
 */
public class PermisosTest {

	/**
	 * Builds a set holding a single entry, which may be false.
	 */
	private static Permisos permisos(EnumFuncionalidades f, boolean valor) {
		Permisos p = new Permisos();
		p.setPermiso(f, valor);
		return p;
	}

	@Test
	public void permisoAusenteOFalsoDeniega() {
		Permisos p = permisos(ACCIDENTES_CONS, true);
		p.setPermiso(ACCIDENTES_IMPORT, false);
		assertTrue(p.getPermiso(ACCIDENTES_CONS));
		assertFalse(p.getPermiso(ACCIDENTES_IMPORT));
		assertFalse(p.getPermiso(ACCIDENTES_MODIF));
		assertFalse(p.getPermiso(null));
		// The clone equals the source, but later changes to the clone leave the source unchanged.
		Permisos clon = p.clone();
		assertTrue(clon.equals(p));
		clon.setPermiso(ACCIDENTES_CONS, false);
		assertTrue(p.getPermiso(ACCIDENTES_CONS));
	}

	@Test
	public void igualdadEnAmbosSentidos() {
		Permisos a = permisos(ACCIDENTES_CONS, true);
		Permisos ab = permisos(ACCIDENTES_CONS, true);
		ab.setPermiso(ACCIDENTES_MODIF, true);
		assertFalse(a.equals(ab));
		assertFalse(ab.equals(a));
		// An explicit false equals an absent entry in both directions, so equality compares what
		// is granted, not which keys are stored.
		Permisos aFalso = permisos(ACCIDENTES_CONS, true);
		aFalso.setPermiso(ACCIDENTES_MODIF, false);
		assertTrue(a.equals(aFalso));
		assertTrue(aFalso.equals(a));
		assertTrue(new Permisos().equals(permisos(ACCIDENTES_CONS, false)));
		assertFalse(new Permisos().equals(a));
		assertFalse(a.equals(null));
	}

	@Test
	public void funcionalidadPorId() {
		// Lookup ignores case and returns null for an unknown or null id; toString gives the
		// lower-case id.
		assertSame(ACCIDENTES_CONS, getFuncionalidadByID("ACCIDENTALIDAD_Consulta"));
		assertSame(ACCIDENTES_GEOCODIFICACION, getFuncionalidadByID("accidentalidad_geocodificacion"));
		assertEquals("accidentalidad_import", ACCIDENTES_IMPORT.toString());
		assertNull(getFuncionalidadByID("desconocida"));
		assertNull(getFuncionalidadByID(null));
	}
}
