package com.vallavan.gvsigcarreteras.admin.bus;

import com.vallavan.gvsigcarreteras.admin.enums.EnumFuncionalidades;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Clase para contener los permisos (en forma de boolean) asociados a cada
 * funcionalidad asociada a cada perfil, con objeto de poder controlar
 * desde la interfaz de usuario el acceso a los módulos,
 */
public class Permisos
{
	/**
	 * Maps each functionality to a Boolean. A missing key reads as false.
	 */
	private Hashtable ht = new Hashtable();
	
	public void clear()
	{
		ht.clear();
	}
	
	public Enumeration keys()
	{
		return ht.keys();
	}
	
	/**
	 * Establece el valor de un permiso
	 * 
	 * @param funcionalidad Clave del permiso a establecer valores
	 * @param permiso Valor del permiso
	 */
	public void setPermiso(EnumFuncionalidades funcionalidad, boolean permiso)
	{
		ht.put(funcionalidad, new Boolean(permiso));
	}
	
	/**
	 * Obtiene el valor de un permiso
	 * 
	 * @param funcionalidad Funcionalidad a comprobar
	 * @return boolean
	 */
	public boolean getPermiso(EnumFuncionalidades funcionalidad)
	{
		// A null or unknown functionality is treated as denied, so absent and false are the same
		// to callers.
		if (funcionalidad == null)
			return false;
		else if (!ht.containsKey(funcionalidad))
			return false;
		else
			return ((Boolean)ht.get(funcionalidad)).booleanValue();
	}
	
	/**
	 * Clona los permisos actuales en un objeto distinto
	 */
	public Permisos clone()
	{
        Permisos clon = new Permisos();
        EnumFuncionalidades funcionalidad = null;
        for (Enumeration claves = this.keys(); claves.hasMoreElements();)
        {
            funcionalidad = (EnumFuncionalidades)claves.nextElement();
            // Keys are reused and only the Boolean values are rebuilt, one entry per key.
            clon.setPermiso(funcionalidad, this.getPermiso(funcionalidad));
        }
		return clon;
	}
	
	/**
	 * Compara los permisos para comprobar si los permisos actuales son idénticos
	 * a los pasados por parámetro
	 * 
	 * @param otrosPermisos Permisos con los que comparar
	 */
	public boolean equals(Permisos otrosPermisos)
	{
		if (otrosPermisos == null)
			return false;
		Enumeration claves = null;
		EnumFuncionalidades funcionalidad = null;
		// An empty table equals any table with no true entries. Example: {} against {A=false}
		// gives true, and {} against {A=true} gives false.
		if (this.ht.size() == 0)
		{   // Esta tabla de permisos está vacía, así que la compara con la
            // otra tabla de permisos
			for (claves = otrosPermisos.keys(); claves.hasMoreElements();)
			{   // Si al menos hay un permiso con valor 1 habrá cambiado el
                // idPerfil o los permisos de este Usuario
				funcionalidad = (EnumFuncionalidades)claves.nextElement();		
				if (otrosPermisos.getPermiso(funcionalidad))
					return false;
			}
		}
		else
		{
			// The keys of both tables are checked. Example: {A=true} against {A=true, B=true}
			// gives false.
			for (claves = this.keys(); claves.hasMoreElements();)
			{
				funcionalidad = (EnumFuncionalidades)claves.nextElement();		
				if (this.getPermiso(funcionalidad) != otrosPermisos.getPermiso(funcionalidad))
					// Más o menos permisos
					return false;
			}
			for (claves = otrosPermisos.keys(); claves.hasMoreElements();)
			{
				funcionalidad = (EnumFuncionalidades)claves.nextElement();
				if (this.getPermiso(funcionalidad) != otrosPermisos.getPermiso(funcionalidad))
					return false;
			}
		}
		return true;
	}

}
