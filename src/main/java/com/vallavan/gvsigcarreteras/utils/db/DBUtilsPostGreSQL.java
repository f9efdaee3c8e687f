package com.vallavan.gvsigcarreteras.utils.db;

import org.apache.log4j.Logger;

/**
 * Clase que maneja la conexión a base de datos PostGreSQL
 * 
 */
public class DBUtilsPostGreSQL extends AbstractDBUtils {

	private static Logger logger = Logger.getLogger("DBUtilsPostGreSQL");

	private static String DRIVER_CLASS_NAME = "org.postgresql.Driver";

	/**
	 * Obtiene el nombre del driver a usar para el DBUtils
	 * 
	 * @return Nombre del driver
	 */
	public String getDriverClassName() {
		return DRIVER_CLASS_NAME;
	}

	/**
	 * Obtiene el Logger con el que registrar la información
	 * 
	 * @return Logger adecuado
	 */
	public Logger getLogger() {
		return logger;
	}

	/**
	 * Construye la cadena de conexión según el tipo de SGBD, con los parámetros
	 * indicados
	 * 
	 * @param server
	 *            Servidor
	 * @param port
	 *            Puerto
	 * @param database
	 *            Base de datos
	 * @return Cadena de conexión JDBC
	 */
	public String getURLConnection(String server, String port, String database) {
		return "jdbc:postgresql://" + server + ":" + port + "/" + database;
	}

	/**
	 * Obtiene la versión paginada de la sql dada para obtener un cierto número de
	 * registros a recuperar y donde comenzar
	 * 
	 * @param sSQL
	 *            Sql original
	 * @param offset
	 *            Desde donde
	 * @param limit
	 *            Cuantos
	 * 
	 * @return Sql paginada
	 */
	public String getSQLPaginada(String sSQL, int offset, int limit) {
		// Appended at the very end, so sSQL must not end with LIMIT, OFFSET or a semicolon. Offset
		// 20, limit 10 returns rows 21–30, and the order is stable only if sSQL has ORDER BY.
		return sSQL + " OFFSET " + offset + " LIMIT " + limit;
	}
}
