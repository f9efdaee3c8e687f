package com.vallavan.gvsigcarreteras.admin.enums;

import javax.print.attribute.EnumSyntax;

/**
 * Each constant's int value is its index in both stringTable and enumValueTable, so the constants
 * and both tables must stay in the same order.
 */
public class EnumFuncionalidades extends EnumSyntax{
	
	private static final long serialVersionUID = 1L;
	
	protected EnumFuncionalidades(int value) {
		super(value);
	}
	
	
	/**
	 * Matches ignoring case and returns null for an unknown id; a null id also gives null, because
	 * equalsIgnoreCase(null) is false.
	 */
	public static EnumFuncionalidades getFuncionalidadByID (String sIdFunc)
	{
		for (int i=0; i<stringTable.length; i++)
		{
			if (stringTable[i].equalsIgnoreCase(sIdFunc))
				return enumValueTable[i];
		}		
		return null;
	}
	
	public static final EnumFuncionalidades ACCIDENTES_CIERRE_MOD = new EnumFuncionalidades(0);
	public static final EnumFuncionalidades ACCIDENTES_IMPORT = new EnumFuncionalidades(1);
	public static final EnumFuncionalidades ACCIDENTES_MODIF = new EnumFuncionalidades(2);
	public static final EnumFuncionalidades ACCIDENTES_CONS = new EnumFuncionalidades(3);
	public static final EnumFuncionalidades ACCIDENTES_GEOCODIFICACION = new EnumFuncionalidades(4);
	
	
	/**
	 * Identificadores de las funcionalidades, indexados por el valor entero
	 * de cada constante de la enumeracion.
	 */
	 private final static String stringTable[] = {    
	       "accidentalidad_cierre_mod",
	       "accidentalidad_import",
	       "accidentalidad_modificacion",
	       "accidentalidad_consulta",
	       "accidentalidad_geocodificacion"
	    };
	 
	 
	 /**
	  * Returns the string representation of this attribute.
	  * The strings are the idfuncionalidad values of the functionalities table.
	  */
	 protected String[] getStringTable() {
		 return stringTable;
	 }


	 /**
	  * This array is declared after the constants, so they already exist when it is built; its
	  * order must follow the constant values.
	  */
	 private final static EnumFuncionalidades[] enumValueTable = {
		       ACCIDENTES_CIERRE_MOD,
		       ACCIDENTES_IMPORT,
		       ACCIDENTES_MODIF,
		       ACCIDENTES_CONS,
		       ACCIDENTES_GEOCODIFICACION		       
		};
		 
		
	 /**
	  * Returns the enumeration value table for this enumeration subclass.
	  */
	 protected EnumSyntax[] getEnumValueTable() {
		 return enumValueTable;
	 }


}
