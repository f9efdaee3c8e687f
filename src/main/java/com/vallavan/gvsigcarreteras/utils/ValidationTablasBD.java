package com.vallavan.gvsigcarreteras.utils;

/**
 * Clase contenedora de las tablas y vistas de la base de datos utilizadas por
 * el plugin
 *
 */
public class ValidationTablasBD {

	/**
	 * Nombre de la tabla de configuración
	 */
	public static String CONFIGURACION = "admin.configuracion";
	
	
	
	/**
	 * Nombre de la tabla de usuarios
	 */
	public static String USUARIOS = "admin.usuarios";
	
	/**
	 * Nombre de la tabla de perfiles
	 */
	public static String PERFILES = "admin.perfiles";
	
	/**
	 * Nombre de la tabla de perfiles y funcionalidades
	 */
	public static String PERFILES_FUNCIONALIDADES = "admin.perfiles_funcionalidades";
	
	/**
	 * Nombre de la tabla de funcionalidades
	 */
	public static String FUNCIONALIDADES = "admin.funcionalidades";
	
	
	
	
	
	/**
	 * Nombre de la tabla de relaciones funcionalidades
	 */
	public static String FUNCIONALIDADES_RELACIONES = "admin.funcionalidades_relaciones";
	
	

	/**
	 * Nombre de la tabla de permisos funcionalidades
	 */
	public static String FUNCIONALIDADES_PERMISOS = "admin.funcionalidades_permisos";
}
