package com.vallavan.gvsigcarreteras.utils.db;

import com.vallavan.andami.authentication.Session;
import com.vallavan.gvsigcarreteras.main.exception.ApplicationException;
import com.vallavan.gvsigcarreteras.utils.ValidationGlobals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Clase de utilidades para acceder multi-SGBD
 * Todos los campos están preparados para heredarse
 * 
 */
public abstract class AbstractDBUtils {

	/**
	 * Conexión a la base de datos
	 */
	private Connection moConexion = null;

	
	/**
	 * Número de solicitudes de conexión a la base de datos
	 */
	private long numSolicitudesConexion = 0;
	
	/**
	 * Abre la conexión a base de datos para los datos de la Session del
	 * usuario
	 * 
	 * @return Valor booleano indicando si la conexión está abierta. Si ya
	 *         estaba abierta se incrementa el número de solicitudes
	 * @throws ApplicationException
	 */
	public synchronized boolean abrirConexion() throws ApplicationException {
		// Llamamos a otro con la Session del usuario
		return abrirConexion(ValidationGlobals.getSession());

	}

	/**
	 * Abre la conexión a base de datos para los datos de la Session recibida
	 * 
	 * @param oSession Referencia a una Session
	 * 
	 * @return Valor booleano indicando si la conexión está abierta. Si ya
	 *         estaba abierta se incrementa el número de solicitudes
	 * @throws ApplicationException
	 */
	public synchronized boolean abrirConexion(Session oSession)
			throws ApplicationException {
		// A null session throws NullPointerException before any connection is tried. The five
		// entries are read by key and cast to String.
		return abrirConexion((String) oSession.get(Session.KEY_SERVIDOR),
				(String) oSession.get(Session.KEY_PUERTO),
				(String) oSession.get(Session.KEY_BASE_DE_DATOS),
				(String) oSession.get(Session.KEY_USUARIO), (String) oSession
						.get(Session.KEY_CLAVE));
	}

	/**
	 * Abre la conexión a base de datos s partir de los parámetros de conexión
	 * indicados
	 * 
	 * @param server Servidor
	 * @param port Puerto
	 * @param database Base de datos
	 * @param user Usuario
	 * @param password Clave del usuario
	 * 
	 * @return Valor booleano indicando si se ha podido abrir o no la conexión
	 * 
	 * @throws ApplicationException
	 */
	public synchronized boolean abrirConexion(String server, String port,
			String database, String user, String password)
			throws ApplicationException {
		// Reference counting: if the shared connection is already open, this only counts another
		// request. Every call that returns true needs one cerrarConexion. If isClosed fails, that
		// is ignored and a new connection replaces the old reference.
		try {
			// Si ya existe y está abierta no hacemos nada
			if ((moConexion != null) && (!moConexion.isClosed())) {
				numSolicitudesConexion++;
				return true;
			}
		} catch (SQLException e) {
		}

		String sDriverClassName = getDriverClassName();

		try {
			// Loading the class registers the JDBC driver with DriverManager before getConnection
			// is called. A missing driver becomes an ApplicationException with a localized
			// message.
			Class.forName(sDriverClassName);
		} catch (ClassNotFoundException e) {
			String sMensajeError = ValidationGlobals.getText(this,		
					"msg_error_bd_driver_notfound");
			getLogger().error(
					sMensajeError + "\n" + "DriverClassName: "
							+ sDriverClassName);
			e.printStackTrace();
			throw new ApplicationException(sMensajeError);
		}

		try {
			// Componemos la URL de conexión
			String sUrl = getURLConnection(server, port, database);

			// Realizamos la conexión
			moConexion = DriverManager.getConnection(sUrl, user, password);

		} catch (SQLException e) {
			// The localized prefix is followed by the readable translation, or by nothing when no
			// known message matches.
			String sMensajeError = ValidationGlobals.getText(this,
					"msg_error_bd_init_conn")
					+ getMensajeErrorEquivalente(e.getMessage());
			getLogger().error(sMensajeError);
			e.printStackTrace();
			throw new ApplicationException(sMensajeError);
		}
		// A new connection starts its own count. Any earlier count for a closed connection is
		// discarded, not carried over.
		numSolicitudesConexion = 1;
		return true;
	}

	/**
	 * Abre una conexión a la base de datos independiente de la que utiliza la
	 * clase a modo local
	 * 
	 * @return Objeto Connection establecido
	 * @throws ApplicationException
	 */
	public synchronized Connection abrirConexionIndependiente()
			throws ApplicationException {
		// Pasamos la Session del usuario
		return abrirConexionIndependiente(ValidationGlobals.getSession());
	}

	/**
	 * Abre una conexión independiente de la interna de la clase, con la
	 * Session recibida por parámetro
	 * 
	 * @param oSession Referencia a la Session
	 * @return Objeto Connection del Driver de base de datos
	 * @throws ApplicationException
	 */
	public synchronized Connection abrirConexionIndependiente(
			Session oSession) throws ApplicationException {
		return abrirConexionIndependiente((String) oSession.get(Session.KEY_SERVIDOR),
				(String) oSession.get(Session.KEY_PUERTO),
				(String) oSession.get(Session.KEY_BASE_DE_DATOS),
				(String) oSession.get(Session.KEY_USUARIO), (String) oSession
						.get(Session.KEY_CLAVE));
	}

	/**
	 * Abre una conexión independiente de la interna de la clase
	 * 
	 * @param server Servidor
	 * @param port Puerto
	 * @param database Base de datos
	 * @param user Usuario
	 * @param password Clave del usuario
	 * 
	 * @return Objeto Connection del Driver de base de datos
	 * 
	 * @throws ApplicationException
	 */
	public synchronized Connection abrirConexionIndependiente(String server,
			String port, String database, String user, String password)
			throws ApplicationException {
		// This connection is neither stored nor counted. The caller owns it and must close it;
		// cerrarConexion never touches it.
		Connection conn = null;

		String sDriverClassName = getDriverClassName();

		try {
			Class.forName(sDriverClassName);
		} catch (ClassNotFoundException e) {
			String sMensajeError = ValidationGlobals.getText(this,
					"msg_error_bd_driver_notfound");
			getLogger().error(
					sMensajeError + "\n" + "DriverClassName: "
							+ sDriverClassName);
			e.printStackTrace();
			throw new ApplicationException(sMensajeError);
		}

		try {
			// Componemos la URL de conexión
			String sUrl = getURLConnection(server, port, database);

			// Realizamos la conexión
			conn = DriverManager.getConnection(sUrl, user, password);

		} catch (SQLException e) {
			String sMensajeError = ValidationGlobals.getText(this,
					"msg_error_bd_init_conn")
					+ getMensajeErrorEquivalente(e.getMessage());
			getLogger().error(sMensajeError);
			e.printStackTrace();
			throw new ApplicationException(sMensajeError);
		}
		return conn;
	}

	/**
	 * Obtiene el mensaje de error equivalente pero más legible
	 * 
	 * @param sMensajeOriginal
	 *            Mensaje de error original
	 * @return Mensaje equivalente más legible
	 */
	private String getMensajeErrorEquivalente(String sMensajeOriginal) {
		// Lowercase substring checks against English and Spanish server messages, and the first
		// match wins. Unknown messages give "", so the caller shows only the generic text.
		if ((sMensajeOriginal == null) || (sMensajeOriginal.equals(""))) {
			return "";
		}
		// No suitable driver
		if (sMensajeOriginal.toLowerCase().indexOf("no suitable driver") != -1) {
			return ValidationGlobals.getText(this,
					"msg_error_bd_no_suitable_driver");
		}
		// Authentication failded
		if (sMensajeOriginal.toLowerCase().indexOf(
				"password authentication failed for user") != -1) {
			return ValidationGlobals.getText(this,
					"msg_error_bd_pwd_auth_failed");
		}
		// Conexión falló  
		if (sMensajeOriginal.toLowerCase().indexOf(
				"intento de conexión falló") != -1) {
			return ValidationGlobals.getText(this,
					"msg_error_bd_conn_failed");
		}
		// Verifique que el nombre del host y el Puerto sean 
		if (sMensajeOriginal.toLowerCase().indexOf(
				"verifique que el nombre del host y el puerto") != -1) {
			return ValidationGlobals.getText(this,
					"msg_error_bd_bad_host_port");
		}
		// database ... does not exist
		if ((sMensajeOriginal.toLowerCase().indexOf("database") != -1)
				&& (sMensajeOriginal.toLowerCase().indexOf("does not exist") != -1)) {
			return ValidationGlobals.getText(this,
					"msg_error_bd_not_exists");
		}
		return "";
	}

	/**
	 * Obtiene un objeto PreparedStatement sobre la conexión
	 * 
	 * @param sSQL
	 *            Sql de la sentencia a ejecutar
	 * @return Objeto PreparedStatement que se utilizará para ejecutar el
	 *         statement
	 * @throws SQLException
	 */
	public synchronized PreparedStatement prepareStatement(String sSQL)
			throws SQLException {
		// The connection must already be open through abrirConexion. Otherwise moConexion is null.
		return moConexion.prepareStatement(sSQL);
	}

	/**
	 * Obtiene un objeto PreparedStatement sobre la conexión
	 * 
	 * @param sSQL
	 *            Sql de la sentencia a ejecutar
	 * @param resultSetType
	 *            Tipo de resultset a devolver
	 * @param resultSetConcurrency
	 *            Concurrencia del resultset
	 * @return Objeto PreparedStatement que se utilizará para ejecutar el
	 *         statement
	 * @throws SQLException
	 */
	public synchronized PreparedStatement prepareStatement(String sSQL,
			int resultSetType, int resultSetConcurrency) throws SQLException {
		return moConexion.prepareStatement(sSQL, resultSetType,
				resultSetConcurrency);
	}

	/**
	 * Obtiene un objeto Statement sobre la conexión abierta
	 * 
	 * @return Objeto Statement para ejecutar un resultset sobre él
	 * @throws SQLException
	 */
	public synchronized Statement createStatement() throws SQLException {
		return moConexion.createStatement();
	}

	/**
	 * Pone en marcha una transacción
	 * 
	 * @return Valor booleano indicando si esta invocación ha iniciado o no
	 *         la transacción (esto permite reentrancia evitando errores por
	 *         varios beginTrans). Si se inicia la transacción, habrá que
	 *         terminar la transacción con un commit o rollback, pero si no se
	 *         inicia la transacción en esta llamada, no deberá ejecutarse
	 *         ninguno de los métodos indicados
	 * 
	 * @throws ApplicationException
	 */
	public synchronized boolean beginTrans() throws ApplicationException {
		try {

			// Autocommit off means an outer caller already started the transaction. Only the
			// caller that got true may commit or roll back.
			if (!moConexion.getAutoCommit()) {
				return false;
			} else {
				moConexion.setAutoCommit(false);
				return true;
			}
		} catch (SQLException e) {
			String sMensajeError = ValidationGlobals.getText(this,
					"msg_error_bd_init_trans");
			getLogger().error(sMensajeError);
			e.printStackTrace();
			throw new ApplicationException(sMensajeError);
		}
	}

	/**
	 * Cierra la conexión con la base de datos si es que estaba abierta
	 */
	public synchronized void cerrarConexion() {
		try {
			if ((moConexion != null) && (!moConexion.isClosed())) {
				// Decrement first, and close only when the count reaches zero. The early return
				// also keeps the reference.
				numSolicitudesConexion--;
				if (numSolicitudesConexion > 0) {
					return;
				}

				moConexion.close();
			}
		} catch (Exception e) {
			// No hacemos nada
		}
		// Reached when the connection was closed, was already closed or null, or close threw. In
		// each case the reference is dropped.
		moConexion = null;
	}

	/**
	 * Cierra un recordset
	 * 
	 * @param oResultSet
	 *            Objeto ResultSet a cerrar
	 */
	public void closeResultSet(ResultSet oResultSet) {
		try {
			if (oResultSet != null) {
				oResultSet.close();
			}
		} catch (Exception e) {
			// No hacemos nada
		}
	}

	/**
	 * Cierra un statement
	 * 
	 * @param oStatement
	 *            Statement a cerrar
	 */
	public void closeStatement(Statement oStatement) {
		try {
			if (oStatement != null) {
				oStatement.close();
			}
		} catch (Exception e) {
			// No hacemos nada
		}
	}

	/**
	 * Hace commit de la transacción
	 * 
	 * @throws SQLException
	 */
	public synchronized void commitTrans() throws SQLException {

		// Commit ends the transaction, and autocommit is turned back on so the next beginTrans can
		// start one. If commit throws, autocommit stays off.
		moConexion.commit();
		moConexion.setAutoCommit(true);

	}

	/**
	 * Destructor que se asegura que se cierre la conexión abierta
	 */
	public void finalize() {
		// Called by the garbage collector, with no guaranteed timing.
		cerrarConexion();
		moConexion = null;
	}

	/**
	 * Devuelve el valor del objeto de conexión actual. Hay que tener cuidado de
	 * no tocarla ni cerrarla, pues nos reservamos ese derecho
	 * 
	 * @return Objeto Connection
	 */
	public Connection getConexion() {
		// This is the shared, counted connection. Closing it here would break every caller still
		// holding a request.
		return moConexion;
	}

	/**
	 * Subclasses supply the parts that depend on the database: driver class, logger, paging syntax
	 * and URL.
	 */
	public abstract String getDriverClassName();

	public abstract Logger getLogger();

	public abstract String getSQLPaginada(String sSQL, int offset, int limit);

	public abstract String getURLConnection(String server, String port,
			String database);

	public synchronized ResultSet executeQuery(String sSQL)
			throws ApplicationException {
		// Debe estar ya abierta
		Statement oStatement = null;
		ResultSet oResultSet = null;
		try {
			// The connection must already be open. On SQL errors the SQL text is logged, and the
			// caller gets only a generic localized message.
			oStatement = moConexion.createStatement();
			oResultSet = oStatement.executeQuery(sSQL);
		} catch (SQLException e) {
			closeStatement(oStatement);
			String sMensajeError = ValidationGlobals.getText(this,
					"msg_error_bd_exec_query");
			getLogger().error(
					sMensajeError + "\n" + "SQL:" + sSQL);
			e.printStackTrace();
			throw new ApplicationException(sMensajeError);
		}
		return oResultSet;
	}

	/**
	 * Realiza un rollback de una transacción
	 */
	public synchronized void rollbackTrans() {
		try {

			// Roll back only while a transaction is open, that is, while autocommit is off. Errors
			// are logged and never thrown.
			if ((moConexion != null) && (!moConexion.getAutoCommit()))
				moConexion.rollback();

		} catch (SQLException e) {
			getLogger().error("Error cancelando transacción!");
			e.printStackTrace();
		} finally {
			try {
				// Autocommit is always restored, even if rollback failed or the connection is
				// null.
				moConexion.setAutoCommit(true);
			} catch (Exception e) {
			}
		}
	}
}
