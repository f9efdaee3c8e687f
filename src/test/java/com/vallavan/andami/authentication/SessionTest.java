/*
 * Exercises Session both as a map of values and as a login flag. A fresh session requires
 * validation and is neither logged nor a valid user, and setLogged(true) turns both checks on.
 */
package com.vallavan.andami.authentication;

import static org.junit.Assert.*;

import java.util.Collections;

import org.junit.Test;

/**
 * J6: los valores de la sesión y su marca de validación
 */
public class SessionTest {

	@Test
	public void valoresDeLaSesion() {
		Session s = new Session();
		s.put("clave", "x");
		s.putAll(Collections.singletonMap("perfil", "p"));
		assertEquals("x", s.get("clave"));
		assertTrue(s.containsKey("perfil") && s.containsValue("p"));
		assertEquals(2, s.size());
		// remove returns the old value and leaves only the entry added through putAll.
		assertEquals("x", s.remove("clave"));
		assertNull(s.get("clave"));
		assertFalse(s.containsKey("clave"));
		assertEquals(Collections.singleton("perfil"), s.keySet());
		s.clear();
		assertTrue(s.isEmpty());
	}

	@Test
	public void marcaDeValidacion() {
		Session s = new Session();
		assertTrue(s.validationRequired());
		assertFalse(s.isLogged() || s.isValidUser());
		s.setLogged(true);
		assertTrue(s.isLogged() && s.isValidUser());
	}
}
