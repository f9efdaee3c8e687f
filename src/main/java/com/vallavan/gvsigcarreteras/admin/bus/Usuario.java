package com.vallavan.gvsigcarreteras.admin.bus;

/**
 * Bean que encapsula los datos de un usuario
 */
public class Usuario extends TimestampEntity
{
	private String idUsuario;
    /**
     * The *Original fields hold the baseline that the haCambiado methods compare the current ids
     * against.
     */
    private String idUsuarioOriginal;
	private String idPerfil;
    private String idPerfilOriginal;
	private String nombre;
	private String apellidos;
	private String contrasenya;
	private PerfilUsuario perfil;
    
    /**
	 * Constructor por defecto
	 */
    public Usuario()
    {
    }
    
	public String getApellidos() {
		return apellidos;
	}
	public void setApellidos(String apellidos) {
		this.apellidos = apellidos;
	}
	public String getContrasenya() {
		return contrasenya;
	}
	public void setContrasenya(String contrasenya) {
		this.contrasenya = contrasenya;
	}
	public String getIdPerfil() {
		return idPerfil;
	}
	public void setIdPerfil(String idPerfil) {
		this.idPerfil = idPerfil;
	}
    public String getIdPerfilOriginal()
    {
        return idPerfilOriginal;
    }
    public void setIdPerfilOriginal(String idPerfil)
    {
        this.idPerfilOriginal = idPerfil;
    }
	public String getIdUsuario() {
		return idUsuario;
	}
	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
	}
	public String getIdUsuarioOriginal() 
	{
		return idUsuarioOriginal;
	}
	public void setIdUsuarioOriginal(String idUsuario) 
	{
		this.idUsuarioOriginal = idUsuario;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public PerfilUsuario getPerfil() {
		return perfil;
	}
	public void setPerfil(PerfilUsuario perfil) {
		this.perfil = perfil;
	}
    
    /**
     * Comprueba si se ha cambiado el id de perfil
     * 
     * @return boolean
     */
    public boolean haCambiadoIdPerfil()
    {
        if (idPerfil != null && idPerfilOriginal != null)
        {   // Son distintos los valores si cambia el id de perfil
            return !idPerfil.equals(idPerfilOriginal);
        }
        else if (idPerfil == null && idPerfilOriginal != null)
        {   // El id de perfil es nulo, así que es obvio que habrá cambiado
            return true;
        }
        else if (idPerfil != null && idPerfilOriginal == null)
        {   // El id de perfil no era nulo, así que es obvio que ha cambiado
            return true;
        }
        else
            return false;
    }
    
    /**
     * Comprueba si se ha cambiado el id de usuario
     * 
     * @return boolean
     */
    public boolean haCambiadoIdUsuario()
    {
        // Same null rules as haCambiadoIdPerfil: both null means unchanged, and exactly one null
        // means changed.
        if (idUsuario != null && idUsuarioOriginal != null)
        {   // Son distintos los valores si cambia el id de usuario
            return !idUsuario.equals(idUsuarioOriginal);
        }
        else if (idUsuario == null && idUsuarioOriginal != null)
        {   // El id de usuario es nulo, así que es obvio que habrá cambiado
            return true;
        }
        else if (idUsuario != null && idUsuarioOriginal == null)
        {	// El id de usuario no era nulo, así que es obvio que ha cambiado
            return true;
        }
        else
            return false;
    }
    
    /**
     * Clona el usuario actual (sin contraseña ni perfil)
     */
    public Usuario clone()
    {
        // contrasenya and perfil stay null in the clone. Copying the *Original fields keeps the
        // clone's haCambiado results equal to this object's.
        Usuario clon = new Usuario();
        clon.setIdUsuario(this.getIdUsuario());
        clon.setIdUsuarioOriginal(this.getIdUsuarioOriginal());
        clon.setIdPerfil(this.getIdPerfil());
        clon.setIdPerfilOriginal(this.getIdPerfilOriginal());
        clon.setNombre(this.getNombre());
        clon.setApellidos(this.getApellidos());
        clon.setUserMod(this.getUserMod());
        clon.setLastMod(this.getLastMod());
        return clon;
    }
}
