package com.vallavan.andami.authentication;

import com.vallavan.gvsigcarreteras.main.gui.JFrmLogin;
import com.vallavan.gvsigcarreteras.utils.ValidationGlobals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Map of session values backed by a Hashtable, so neither keys nor values may be null. Also holds
 * the flag that Login() sets and reads.
 */
public class Session implements IAuthentication
{
    private static Logger logger = Logger.getLogger("Session");
	private Hashtable ht = new Hashtable();
    private String plugins_directory = "";
    private boolean bValidUser = false;
    private final String CONNECTION_PARAMETERS_FILE = "authentication.properties";
	
    public static final String KEY_USUARIO = "usuario";
	public static final String KEY_CLAVE = "clave";
	public static final String KEY_SERVIDOR = "servidor";
	public static final String KEY_PUERTO = "puerto";
	public static final String KEY_BASE_DE_DATOS = "base_de_datos";
	public static final String KEY_PERFIL = "perfil";
	
	/**
	 * @see com.vallavan.andami.authentication.IAuthentication#isLogged()
	 */
	public boolean isLogged()
	{
		// Same flag as isValidUser(); both are changed only through setLogged.
		return bValidUser;
	}
    
    public boolean isValidUser()
    {
        return bValidUser;
    }
    
    public boolean Login()
    {
        // Example: with the plugin directory "/opt/gvsig/extensiones", the file is
        // "/opt/gvsig/extensiones/com.vallavan.gvsigcarreteras/authentication.properties". If
        // setPluginDirectory was never called, the path starts at the root separator.
        String sFile = plugins_directory + File.separator + 
            ValidationGlobals.PLUGIN_DIR + File.separator + 
            CONNECTION_PARAMETERS_FILE;
        
        // Se comprueba si existe el archivo que contiene los parámetros de la última
        // conexión con éxito a la BBDD.
        loadConnectionParameters(sFile);
        
        // The frame receives this session. The result is read from bValidUser once the frame stops
        // blocking.
        JFrmLogin login = new JFrmLogin(this);
        login.pack();
        login.setVisible(true);
		
		// Espera activa para que no regrese inmediatamente sobre el frame de login
		while (login.isControlBlocked());
		
		login.dispose();
		login = null;
        
        // A failed or cancelled login ends the JVM, so this method only ever returns true.
        if (this.bValidUser)
        {
            // Se han introducido los parámetros de conexión correctamente,
            // y éstos se guardan en un fichero para así cargarlos en la misma
            // ruta por defecto si se vuelve a iniciar Carreteras ó GvSIG para
            // que no se tengan que volver a introducir
            saveConnectionParameters(sFile);
        }
		else
			System.exit(0);
		
        return bValidUser;
    }

    /**
     * Permite establecer la propiedad logged o no logged en el objeto session.
     * @param logged
     */
    public void setLogged(boolean logged) 
    {
        this.bValidUser = logged;
    }
    
    public void setPluginDirectory(String dir)
    {
        this.plugins_directory = dir;
    }

	public boolean validationRequired() {
		// Always true, so Login() is always run for this session.
		return true;
	}
	

	public void clear() {
		ht.clear();
		
	}

	public boolean containsKey(Object key) {
		return ht.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return ht.containsValue(value);
	}

	public Set entrySet() {
		return ht.entrySet();
	}

	public Object get(Object key) {
		return ht.get(key);
	}

	public boolean isEmpty() {
		return ht.isEmpty();
	}

	public Set keySet() {
		return ht.keySet();
	}

	public Object put(Object key, Object value) {
            return ht.put(key , value);
	}

	public void putAll(Map t) {
		ht.putAll(t);
		
	}

	public Object remove(Object key) {
		return ht.remove(key);
	}

	public int size() {
		return ht.size();
	}

	public Collection values() {
		return ht.values();
	}
    
    /**
     * Carga los parámetros de conexión a BBDD de la última conexión
     * realizada con éxito.
     * 
     * @param sFile Ruta del archivo con los parámetros de la última conexión
     */
    private void loadConnectionParameters(String sFile)
    {
        // Se comprueba si existe el archivo que contiene los parámetros de la última
        // conexión con éxito a la BBDD.
        try (FileInputStream loFileInputStream = new FileInputStream(sFile))
        {
            Properties props = new Properties();
            // If the file lacks a key, getProperty gives null and the Hashtable put throws. Keys
            // already copied stay loaded, and the rest fall into the generic catch. The password
            // is never read from the file.
            props.load(loFileInputStream);
            
            ht.put(KEY_USUARIO, props.getProperty(KEY_USUARIO));
            ht.put(KEY_SERVIDOR, props.getProperty(KEY_SERVIDOR));
            ht.put(KEY_PUERTO, props.getProperty(KEY_PUERTO));
            ht.put(KEY_BASE_DE_DATOS, props.getProperty(KEY_BASE_DE_DATOS));
        }
        catch(FileNotFoundException e)
        {
            // La primera vez no tendrá acceso a ese archivo porque aún no
            // se ha conectado con éxito a la BBDD para poder almacenar
            // los parámetros de la conexión
        }
        catch (Exception e)
        {
            logger.warn(
                    "No se pudieron cargar los parámetros " +
                    "de la última conexión!\n" + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Almacena los parámetros de la conexión a BBDD con éxito en el
     * fichero "authentication.properties".
     * 
     * @param sFile Ruta del archivo con los parámetros de la última conexión
     */
    private void saveConnectionParameters(String sFile)
    {
        try (FileOutputStream loFileOutputStream = new FileOutputStream(sFile))
        {
            Properties props = new Properties();
            // Properties rejects null values. Any of these keys not present in the table throws
            // here and ends in the catch, and nothing is stored.
            props.setProperty(KEY_USUARIO, (String)ht.get(KEY_USUARIO));
            // La clave no se almacena
            props.setProperty(KEY_SERVIDOR, (String)ht.get(KEY_SERVIDOR));
            props.setProperty(KEY_PUERTO, (String)ht.get(KEY_PUERTO));
            props.setProperty(KEY_BASE_DE_DATOS, 
                    (String)ht.get(KEY_BASE_DE_DATOS));
            // The file holds only user, server, port and database, so it can be shared without the
            // password.
            props.store(loFileOutputStream, "Parámetros conexión última sesión");
        }
        catch (Exception e)
        {
            logger.warn(
                    "No se pudieron cargar los parámetros " +
                    "de la última conexión!\n" + e.getMessage());
            e.printStackTrace();
        }
    }
}
