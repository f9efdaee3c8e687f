package com.vallavan.gvsigcarreteras.admin.manager;

import com.vallavan.gvsigcarreteras.admin.bus.PerfilUsuario;
import com.vallavan.gvsigcarreteras.admin.bus.Permisos;
import com.vallavan.gvsigcarreteras.admin.enums.EnumFuncionalidades;
import com.vallavan.gvsigcarreteras.main.exception.ApplicationException;
import com.vallavan.gvsigcarreteras.main.exception.RegistroInexistenteException;
import com.vallavan.gvsigcarreteras.utils.ValidationGlobals;
import com.vallavan.gvsigcarreteras.utils.ValidationTablasBD;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * <p>
 * <b>
 * Clase para interactuar con los c&oacute;digos (a secas) de los perfiles.
 * </b>
 * </p>
 */
public class ValidationPerfilMgr {

	private static Logger logger = Logger.getLogger("ValidationPerfilMgr");
	
	/**
	 * Sentencia: <br>
	 * SELECT * FROM %PERFILES ORDER BY idperfil
	 * <br>
	 */
	public static final String SQL_SELECT_PERFILES = 
		"SELECT * FROM " + ValidationTablasBD.PERFILES + " ORDER BY idperfil";
	
	
	/**
	 * Sentencia: <br>
	 * SELECT * FROM %PERFILES WHERE lower(idperfil) = lower(?)
	 * <br>
	 */
	public static final String SQL_SELECT_PERFIL = 
		"SELECT * FROM " + ValidationTablasBD.PERFILES + " WHERE lower(idperfil) = lower(?)";
	
	
	/**
	 * Sentencia: <br>
	 * SELECT * FROM %PERFILES_FUNCIONALIDADES WHERE lower(idperfil) = lower(?)
	 * <br>
	 */
	public static final String SQL_SELECT_PERFILESPERMISOS = 
		"SELECT * FROM " + ValidationTablasBD.PERFILES_FUNCIONALIDADES
		+ " WHERE lower(idperfil) = lower(?)";
	
	
	/**
	 * Acceso a los perfiles.
	 * 
	 * @param idPerfil	Identificador del perfil.
     * @return Objeto PerfilUsuario con los datos correspondientes a su identificador.
	 * @throws ApplicationException	RegistroInexistenteException si el perfil no existe.
	 */
	public PerfilUsuario getPerfil(String idPerfil) throws ApplicationException
	{
		PerfilUsuario oPerfil = null;		
		PreparedStatement oPreparedStatement = null;
		ResultSet oResultSet = null;
		// The flag takes the result of abrirConexion, and the connection is closed on exit only
		// when that result is true. If abrirConexion throws, the flag stays false and no close is
		// attempted.
		boolean bCerrarConexionAlSalir = false;
		
		try {		
			bCerrarConexionAlSalir = ValidationGlobals.dbUtils.abrirConexion();
				
			oPreparedStatement = ValidationGlobals.dbUtils.prepareStatement(SQL_SELECT_PERFIL);
			oPreparedStatement.setString(1, idPerfil);		
			
			oResultSet = oPreparedStatement.executeQuery();			
	
			// Both sides are lowered in SQL, so the match ignores case. Only the first returned
			// row is read.
			if (oResultSet.next())
			{
				oPerfil = new PerfilUsuario();
				informarPerfilConResultset (oPerfil, oResultSet); 
				// This runs while the connection opened above is still open. It uses the requested
				// idPerfil rather than the stored spelling, which is safe because that query also
				// lowers both sides.
				informarPermisos(idPerfil, oPerfil.getPermisos());
			}
			else
				throw new RegistroInexistenteException(idPerfil, ValidationGlobals.getText(this, "msg_error_perfilmgr_not_exists", new String[]{idPerfil}));
		
		} catch (ApplicationException e) {
			// RegistroInexistenteException and other ApplicationExceptions are rethrown unchanged,
			// so the generic handler below does not replace their message.
			throw e;
		} catch (Exception e){
			String sMensajeError = ValidationGlobals.getText(this, "msg_error_perfilmgr");
			logger.error(sMensajeError + "\n" + e.getMessage());
			e.printStackTrace();
			throw new ApplicationException(sMensajeError);
		} finally {
			ValidationGlobals.dbUtils.closeResultSet(oResultSet);
			ValidationGlobals.dbUtils.closeStatement(oPreparedStatement);
			if (bCerrarConexionAlSalir)
				ValidationGlobals.dbUtils.cerrarConexion();
		}
		return oPerfil;		
	}
	
	/**
	 * Sets to true each permission whose idfuncionalidad maps to a known EnumFuncionalidades.
	 * Unknown ids are skipped, and permissions with no row are left untouched. This method neither
	 * opens nor closes the connection, so the caller must already hold one.
	 */
	private void informarPermisos(String idPerfil, Permisos permisos)
			throws ApplicationException {
		
		PreparedStatement stat = null;
		EnumFuncionalidades func = null;
		ResultSet rs = null;
		
		//trabajar con base de datos para conseguir conjunto de permisos del idPerfil
		try {
			stat = ValidationGlobals.dbUtils.prepareStatement(SQL_SELECT_PERFILESPERMISOS);
			stat.setString(1, idPerfil);
			rs = stat.executeQuery();
			
			while (rs.next()) {
				// A null column value gives a null lookup and is skipped.
				func = EnumFuncionalidades.getFuncionalidadByID( rs.getString("idfuncionalidad") );
				if (func != null) {
					permisos.setPermiso(func, true);				
				}
			}
		} catch (Exception e){
			String sMensajeError = ValidationGlobals.getText(this, "msg_error_perfilmgr_permisos");
			logger.error(sMensajeError + "\n" + e.getMessage());
			e.printStackTrace();
			throw new ApplicationException(sMensajeError);
		} finally {
			ValidationGlobals.dbUtils.closeResultSet(rs);
			ValidationGlobals.dbUtils.closeStatement(stat);
		}
		
	}


	/**
	 * Dado un perfil se rellenan los campos usando un resultset.
	 * 
	 * @param perfil	Objeto perfil de usuario a modificar.
	 * @param rs		ResultSet con los datos del perfil.
	 * @throws SQLException
	 */
	public void informarPerfilConResultset(PerfilUsuario perfil, ResultSet rs) throws SQLException {
		// Both fields start from the same stored id, so the original keeps it if idPerfil is
		// changed later.
		perfil.setIdPerfil(rs.getString("idperfil"));
		perfil.setIdPerfilOriginal (rs.getString("idperfil"));
		perfil.setDescripcion(rs.getString("descripcion"));		
		perfil.setLastMod(rs.getTimestamp("lastmod"));
		perfil.setUserMod(rs.getString("usermod"));
	}
		
}
