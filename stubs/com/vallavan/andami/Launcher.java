package com.vallavan.andami;

import com.vallavan.andami.authentication.Session;
import com.vallavan.gvsigcarreteras.admin.bus.PerfilUsuario;
import com.vallavan.gvsigcarreteras.admin.bus.Permisos;
import com.vallavan.gvsigcarreteras.admin.enums.EnumFuncionalidades;

import java.util.Enumeration;

/**
 * Sustituto del arranque del programa anfitrión (no forma parte del plug-in). Hace sólo la
 * parte del anfitrión: fija el directorio de plug-ins, crea la sesión y pide la validación;
 * tras una validación correcta muestra el usuario, su perfil y las funcionalidades que éste
 * concede.
 */
public class Launcher
{
	private static AndamiConfig andamiConfig = new AndamiConfig();

	public static AndamiConfig getAndamiConfig()
	{
		return andamiConfig;
	}

	/**
	 * @param args Directorio de plug-ins (por defecto "plugins")
	 */
	public static void main(String[] args)
	{
		String sDirectorio = (args.length > 0) ? args[0] : "plugins";
		andamiConfig.setPluginsDirectory(sDirectorio);
		Session session = new Session();
		session.setPluginDirectory(sDirectorio);
		if (session.validationRequired() && session.Login()) {
			PerfilUsuario perfil = (PerfilUsuario) session.get(Session.KEY_PERFIL);
			System.out.println("Usuario: " + session.get(Session.KEY_USUARIO));
			System.out.println("Perfil: " + perfil.getIdPerfil());
			Permisos permisos = perfil.getPermisos();
			for (Enumeration e = permisos.keys(); e.hasMoreElements();) {
				EnumFuncionalidades func = (EnumFuncionalidades) e.nextElement();
				if (permisos.getPermiso(func))
					System.out.println("Funcionalidad: " + func);
			}
		}
	}

	/**
	 * Configuración del anfitrión
	 */
	public static class AndamiConfig
	{
		private String pluginsDirectory = null;

		public String getPluginsDirectory()
		{
			return pluginsDirectory;
		}

		public void setPluginsDirectory(String pluginsDirectory)
		{
			this.pluginsDirectory = pluginsDirectory;
		}
	}
}
