package com.vallavan.andami.authentication;

import java.util.Map;

/**
 * Sustituto del interfaz de autenticación del programa anfitrión (no forma parte del
 * plug-in). Declara lo que el anfitrión invoca sobre la sesión; extiende Map para que el
 * anfitrión lea a través de él los valores de la sesión.
 */
public interface IAuthentication extends Map
{
	public void setPluginDirectory(String dir);

	public boolean validationRequired();

	public boolean Login();

	public boolean isLogged();
}
