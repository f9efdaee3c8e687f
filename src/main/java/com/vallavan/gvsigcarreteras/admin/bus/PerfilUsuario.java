package com.vallavan.gvsigcarreteras.admin.bus;

/**
 * Bean que encapsula los datos de un perfil de usuario
 */
public class PerfilUsuario extends TimestampEntity
{
    /**
     * Compared with idPerfilOriginal in haCambiadoIdPerfil.
     */
    private String idPerfil;
    private String idPerfilOriginal;
	private String descripcion;
	private Permisos permisos = new Permisos();
    private boolean basico;
	
	/**
	 * Constructor por defecto
	 */
	public PerfilUsuario()
	{
	}
	
    public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getIdPerfil()
    {
        return idPerfil;
    }
    public String getIdPerfilOriginal()
    {
        return idPerfilOriginal;
    }
    public void setIdPerfil(String idPerfil)
    {
        this.idPerfil = idPerfil;
    }
    public void setIdPerfilOriginal(String idPerfil)
    {
        this.idPerfilOriginal = idPerfil;
    }
	public Permisos getPermisos()
	{
		return permisos;
	}
	public void setPermisos(Permisos permisos) 
	{
		this.permisos = permisos;
	}
    public boolean getBasico() {
        return basico;
    }
    public void setBasico(boolean basico) {
        this.basico = basico;
    }
    
    /**
     * Comprueba si se ha cambiado el id de perfil
     * 
     * @return boolean
     */
    public boolean haCambiadoIdPerfil()
    {
        // Both null counts as unchanged. One null and the other set counts as changed. Otherwise
        // the strings are compared by equals.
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
	 * Clona el perfil actual
	 */
	public PerfilUsuario clone()
	{
        PerfilUsuario clon = new PerfilUsuario();
        clon.setIdPerfil(this.getIdPerfil());
        clon.setIdPerfilOriginal(this.getIdPerfilOriginal());
        clon.setDescripcion(this.getDescripcion());
		// The permissions get their own copy, so editing the clone's permissions leaves this
		// profile's untouched. Throws if permisos was set to null.
		clon.setPermisos(this.getPermisos().clone());      
        clon.setBasico(this.getBasico());
        clon.setUserMod(this.getUserMod());
        clon.setLastMod(this.getLastMod());
		return clon;
	}
}
