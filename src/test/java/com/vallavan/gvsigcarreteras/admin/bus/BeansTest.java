/*
 * Checks the change tracking of the beans without a database. Each haCambiadoId* compares an id
 * with its recorded original, and TimestampEntity compares its user and last-modification time
 * with another entity. Cloning copies only part of a Usuario, and gives a profile permissions that
 * are equal to the source but separate from it. The record exceptions keep the id, user and time
 * they were built with.
 */
package com.vallavan.gvsigcarreteras.admin.bus;

import static org.junit.Assert.*;

import com.vallavan.gvsigcarreteras.admin.enums.EnumFuncionalidades;
import com.vallavan.gvsigcarreteras.main.exception.ApplicationException;
import com.vallavan.gvsigcarreteras.main.exception.RegistroInexistenteException;
import com.vallavan.gvsigcarreteras.main.exception.RegistroModificadoException;

import java.sql.Timestamp;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/**
 * J8: seguimiento de cambios de los beans, sus clones y los datos de las excepciones
 */
public class BeansTest {

	/**
	 * One timestamp reused as the last-mod value; both of its string forms are checked against it.
	 */
	private static final Timestamp TS = Timestamp.valueOf("2005-01-20 13:05:11");

	/**
	 * Reglas de nulos comunes a los haCambiado de ids: ambos nulos o iguales no es cambio
	 */
	private void comprobarCambioId(BiConsumer<String, String> fijar, BooleanSupplier haCambiado) {
		fijar.accept(null, null);
		assertFalse(haCambiado.getAsBoolean());
		// A null on just one side counts as a change, whichever side it is.
		fijar.accept(null, "A");
		assertTrue(haCambiado.getAsBoolean());
		fijar.accept("A", null);
		assertTrue(haCambiado.getAsBoolean());
		fijar.accept("A", "A");
		assertFalse(haCambiado.getAsBoolean());
		fijar.accept("B", "A");
		assertTrue(haCambiado.getAsBoolean());
	}

	@Test
	public void cambiosDeIds() {
		Usuario u = new Usuario();
		// Usuario tracks the user id and the profile id on separate pairs of fields, so both
		// trackers run on one bean.
		comprobarCambioId((id, orig) -> { u.setIdUsuario(id); u.setIdUsuarioOriginal(orig); },
				u::haCambiadoIdUsuario);
		comprobarCambioId((id, orig) -> { u.setIdPerfil(id); u.setIdPerfilOriginal(orig); },
				u::haCambiadoIdPerfil);
		PerfilUsuario p = new PerfilUsuario();
		comprobarCambioId((id, orig) -> { p.setIdPerfil(id); p.setIdPerfilOriginal(orig); },
				p::haCambiadoIdPerfil);
	}

	@Test
	public void cambiosDeDatosDeControl() {
		TimestampEntity e = new TimestampEntity("ana", TS);
		// A null comparand is not a change. An equal but distinct Timestamp instance is not one
		// either, so times are compared by value.
		assertFalse(e.haCambiado(null));
		assertFalse(e.haCambiado(new TimestampEntity("ana", new Timestamp(TS.getTime()))));
		assertTrue(e.haCambiado(new TimestampEntity("eva", TS)));
		// A time only one millisecond later already counts as a change.
		assertTrue(e.haCambiado(new TimestampEntity("ana", new Timestamp(TS.getTime() + 1))));
		assertTrue(new TimestampEntity(null, TS).haCambiado(e));
		assertTrue(new TimestampEntity("ana", null).haCambiado(e));
		assertFalse(new TimestampEntity().haCambiado(new TimestampEntity()));
		// The entity formats its time as day-month-year with dashes and a 24-hour clock, and
		// returns an empty string when there is no time.
		assertEquals("20-01-2005 13:05:11", e.getLastModAsString());
		assertEquals("", new TimestampEntity().getLastModAsString());
	}

	@Test
	public void clones() {
		Usuario u = new Usuario();
		u.setIdUsuario("ana");
		u.setIdUsuarioOriginal("anita");
		u.setIdPerfil("TECNICO");
		u.setContrasenya("secreta");
		u.setPerfil(new PerfilUsuario());
		u.setLastMod(TS);
		// The clone keeps the ids, originals and last-mod, so changed ids are still reported, but
		// it drops the password and the linked profile.
		Usuario cu = u.clone();
		assertEquals("ana", cu.getIdUsuario());
		assertTrue(cu.haCambiadoIdUsuario());
		assertTrue(cu.haCambiadoIdPerfil());
		assertEquals(TS, cu.getLastMod());
		assertNull(cu.getContrasenya());
		assertNull(cu.getPerfil());

		PerfilUsuario p = new PerfilUsuario();
		p.setIdPerfil("TECNICO");
		p.getPermisos().setPermiso(EnumFuncionalidades.ACCIDENTES_CONS, true);
		PerfilUsuario cp = p.clone();
		assertEquals("TECNICO", cp.getIdPerfil());
		// The permissions start equal, but a permission set on the clone does not show in the
		// source.
		assertTrue(cp.getPermisos().equals(p.getPermisos()));
		cp.getPermisos().setPermiso(EnumFuncionalidades.ACCIDENTES_MODIF, true);
		assertFalse(p.getPermisos().getPermiso(EnumFuncionalidades.ACCIDENTES_MODIF));
	}

	@Test
	public void datosDeLasExcepciones() {
		RegistroModificadoException m = new RegistroModificadoException("TRAMO-1", "eva", TS, "Modificado");
		assertEquals("TRAMO-1", m.getIdRegistro());
		assertEquals("eva", m.getUserMod());
		// The exception uses a short slash-separated pattern, unlike the entity's dash format.
		assertEquals("20/1/05 13:05:11", m.getLastModAsString());
		assertEquals("", new RegistroModificadoException("x", null, null, "m").getLastModAsString());
		// The constructor's second argument becomes getMessage, which is read through the base
		// type.
		ApplicationException i = new RegistroInexistenteException("nadie", "No existe");
		assertEquals("nadie", ((RegistroInexistenteException) i).getIdRegistro());
		assertEquals("No existe", i.getMessage());
	}
}
