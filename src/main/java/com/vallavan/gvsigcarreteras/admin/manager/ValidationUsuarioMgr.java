package com.vallavan.gvsigcarreteras.admin.manager;

import com.vallavan.gvsigcarreteras.admin.bus.PerfilUsuario;
import com.vallavan.gvsigcarreteras.admin.bus.Usuario;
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
 * Clase con las funciones y sentencias basicas para los usuarios
 * </b>
 * </p>
 */
public class ValidationUsuarioMgr {

	private static Logger logger = Logger.getLogger("ValidationUsuarioMgr");
	
	
	/**
	 * SQL sentence that obtains all the fields for the user.
	 * </br></br>
	 * Sentence:<br>
	 * SELECT * FROM %USUARIOS WHERE lower(idusuario) = lower(?)
	 */
	protected static final String SQL_SELECT_USUARIO = 
							"SELECT * FROM " + ValidationTablasBD.USUARIOS + " WHERE lower(idusuario) = lower(?)";

	
	/**
	 * Acceso al usuario, buscando por un valor de clave primaria.
	 * 
	 * @param idUsuario	Identificador de usuario.
	 * @return Objeto usuario con los datos correspondientes a su identificador.
	 * @throws ApplicationException	RegistroInexistenteException si el usuario no existe.
	 */
	public Usuario getUser (String idUsuario) throws ApplicationException
	{
		Usuario oUser = null;		
		PreparedStatement stat = null;
		ResultSet rs = null;
		// The connection is closed in finally only if abrirConexion returned true here.
		boolean bCerrarConexionAlSalir = false;
		
		try {		
			bCerrarConexionAlSalir = ValidationGlobals.dbUtils.abrirConexion();					
			stat = ValidationGlobals.dbUtils.prepareStatement(SQL_SELECT_USUARIO);
			stat.setString(1, idUsuario);		
			
			rs = stat.executeQuery();			
	
			// The lookup ignores case, and only the first matching row is used.
			if (rs.next())
			{
				// Informar los datos del usuario				
				oUser = new Usuario();
				
				informarUsuarioConResultset (oUser, rs);
				
				// This must come after informarUsuarioConResultset, so the originals copy the
				// values just read.
				oUser.setIdUsuarioOriginal( oUser.getIdUsuario() );
				oUser.setIdPerfilOriginal( oUser.getIdPerfil() );
								
				//conseguir el perfil a partir de su id
				String sIdPerfil = oUser.getIdPerfil();
				// A profile is loaded only when idperfil is neither null nor empty; otherwise the
				// user's perfil is left unset.
				if (sIdPerfil != null && !sIdPerfil.equals("")) {
					ValidationPerfilMgr mgr = new ValidationPerfilMgr();
					// If the profile row does not exist, RegistroInexistenteException carries the
					// profile id rather than the user id, and it passes out of getUser unchanged.
					PerfilUsuario oPerfil = mgr.getPerfil(sIdPerfil);
					oUser.setPerfil(oPerfil);
				}				
			}
			else 
				throw new RegistroInexistenteException(idUsuario, ValidationGlobals.getText(this, "msg_error_usermgr_not_exists", new String[]{idUsuario}));
			
		}catch (ApplicationException e) {
				// Keeps subclasses such as RegistroInexistenteException intact instead of wrapping
				// them in the generic error.
				throw e;
		} catch (Exception e){
			String sMensajeError = ValidationGlobals.getText(this, "msg_error_usermgr");
			logger.error(sMensajeError + "\n" + e.getMessage());
			e.printStackTrace();
			throw new ApplicationException(sMensajeError);
		} finally {
			ValidationGlobals.dbUtils.closeResultSet(rs);
			ValidationGlobals.dbUtils.closeStatement(stat);
			if (bCerrarConexionAlSalir)
				ValidationGlobals.dbUtils.cerrarConexion();
		}
		return oUser;		
	}	
	
	
	/**
	 * Dado un Resultset se rellena un objeto Usuario con los valores correspondientes.
	 * 
	 * @param usuario Objeto usuario a rellenar con los datos.
	 * @param rs	ResultSet con los datos del usuario.
	 * @throws SQLException
	 */
	public void informarUsuarioConResultset(Usuario usuario, ResultSet rs) throws SQLException {
		usuario.setIdUsuario( rs.getString("idusuario") );
		usuario.setIdPerfil( rs.getString("idperfil") );
		usuario.setNombre( rs.getString("nombre") );
		usuario.setApellidos( rs.getString("apellidos") );	
		usuario.setLastMod( rs.getTimestamp("lastmod") );
		usuario.setUserMod( rs.getString("usermod") );
	}	
	
}
