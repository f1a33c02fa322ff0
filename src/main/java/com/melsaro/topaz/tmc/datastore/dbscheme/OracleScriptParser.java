/*
 * Holds the delimiter characters for an Oracle script: a semicolon ends a statement and a slash
 * ends a procedure block; the script is given as a File or a file name.
 */
package com.melsaro.topaz.tmc.datastore.dbscheme;

import java.io.File;
import java.io.FileReader;
import java.util.Vector;

public class OracleScriptParser {
	
	private static final char END_OF_STATMENT_DELIMITER = ';'; 
	private static final char END_OF_PROCEDURE_DELIMITER = '/'; 
	
	
	public OracleScriptParser(File scriptFile) {
		
	}
	
	public OracleScriptParser(String scriptFilename) {
		
	}
	
	private void _parseFile(FileReader reader) {
		boolean inCommand = false;
		boolean inProcedure = false;
		// The Vector starts with room for 100 statements and grows by 25 when full, so the 101st
		// statement raises its capacity to 125.
		Vector statments = new Vector(100, 25);
		StringBuffer statment = null;
	}			

}
