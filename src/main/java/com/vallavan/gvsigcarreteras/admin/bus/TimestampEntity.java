package com.vallavan.gvsigcarreteras.admin.bus;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Bean para encapsular los datos de control de auditoría (usuario y marca
 * de tiempo) de las entidades a guardar en la BBDD.
 *
 */
public class TimestampEntity
{
    /**
     * Both fields start as null when the default constructor is used.
     */
    protected Timestamp lastMod = null;
    protected String userMod = null;
    
    /**
	 * Constructor por defecto
	 */
    public TimestampEntity()
    {
        this(null, null);
    }
    
    public TimestampEntity(String userMod, Timestamp lastMod)
    {
        this.userMod = userMod;
        this.lastMod = lastMod;
    }
    
    /**
     * Comprueba si la bean de datos de control (con el usuario y la marca
     * de tiempo de la última modificación) ha cambiado.
     * 
     * @param ctrlEntity Bean de datos de control con la que se compara
     * @return <b>true</b> si ha cambiado algún campo; <b>false</b> en otro caso.
     */
    public boolean haCambiado(TimestampEntity ctrlEntity)
    {
        // A null argument is reported as unchanged. When both values of a field are null, that
        // field counts as equal.
        if (ctrlEntity == null)
            return false;
        else if (this.userMod == null && ctrlEntity.userMod != null)
            return true;
        else if (this.userMod != null && 
                !this.userMod.equals(ctrlEntity.userMod))
            return true;
        else if (this.lastMod == null && ctrlEntity.lastMod != null)
            return true;
        else if (this.lastMod != null && 
                !this.lastMod.equals(ctrlEntity.lastMod))
            return true;
        else
            return false;
    }
    
    public Timestamp getLastMod() {
		return lastMod;
	}
    
    /**
     * Devuelve el valor del campo "Última modificación" que trae el bean
     * como una cadena de caracteres con el siguiente formato de fecha y hora:
     *
     * dd-MM-yyyy HH:mm:ss
     * 
     * p.e. 20-01-2005 13:05:11
     * 
     * o una cadena vacía si el valor es <b>null</b>
     * 
     * @return String con formato de fecha y hora
     */
    public String getLastModAsString() 
    {
    	if (lastMod == null)
    		return "";
        
    	// The cast relies on the default locale's format being a SimpleDateFormat. A new instance
    	// per call avoids sharing a formatter between threads.
    	SimpleDateFormat sdf = 
            ((SimpleDateFormat)DateFormat.getDateTimeInstance());
        
        // The fixed pattern replaces the locale pattern. HH gives 24-hour time, so 1:05 pm prints
        // as 13:05.
        sdf.applyPattern("dd-MM-yyyy HH:mm:ss");
        return sdf.format(lastMod);
    }
    
	public void setLastMod(Timestamp lastMod) {
		this.lastMod = lastMod;
	}
		public String getUserMod() {
		return userMod;
	}
	public void setUserMod(String userMod) {
		this.userMod = userMod;
	}
}
