package com.melsaro.topaz.scriptrepository;

import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.util.io.FileExtFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class contains utility methods for persistent queue. 
 */
public class PersistentQueueHelper
{	
	private ScriptRepositoryConfigurator m_config = null;
	
	public static final String SERIALIZED_SCRIPT_FILE_EXT = ".ser";
	
	/**
	 * Package-private; m_config is read by saveScriptToDisk and deleteScriptFromDisk, but not by
	 * the static getScriptsFromDir.
	 */
	PersistentQueueHelper(ScriptRepositoryConfigurator config)
	{
		m_config = config;
	}
	/**
	 * Utility method that retrieves all the ScriptContext serialized items 
	 * from the given directory 
	 * @param dir            the start directory
	 * @param delete         indicates whether to delete the files after 
	 *                       reading them or not.
	 * @return               array of ScriptContext from the given directory.
	 * @throws IOException   I/O error occurred 
	 * @throws ClassNotFoundException error in de-serializing a ScriptContext
	 *                       A ScriptContext class was not found.
	 */
	static ScriptContext[] getScriptsFromDir( File dir, boolean delete )
		throws IOException,ClassNotFoundException
	{
		//get the list of files with the serialized extension.
		FileExtFilter filter = new FileExtFilter( SERIALIZED_SCRIPT_FILE_EXT );
		// listFiles returns null if dir does not exist or is not a directory, so the next line
		// would throw NullPointerException instead of returning an empty array.
		File[] files = dir.listFiles( filter );
		ScriptContext[] scripts = new ScriptContext[ files.length ];
		for ( int i = 0; i < files.length; i++ )
		{
			// create an input stream
			ObjectInputStream in = 
				new ObjectInputStream( new FileInputStream( files[ i ] ) );
			// read script object from it.
			ScriptContext scriptCtx = ( ScriptContext )in.readObject();
			// The stream is only closed when readObject succeeds; a bad file leaves its stream
			// open and the exception ends the whole load.
			in.close();
			// add it to the scripts array
			scripts[ i ] = scriptCtx;
		}
		// delete the serialized files if the user asked for it, once all were read.
		if( delete )
			for ( int i = 0; i < files.length; i++ )
				files[ i ].delete();
		// Files come in listFiles order, which is not sorted, so queue order is not restored from
		// disk.
		return scripts;
	}
	
	/**
	 * saves the given ScriptContext object to disk. The object is saved 
	 * as a serialized object under the configured directory 
	 * (see {@link ScriptRepositoryConfigurator#getSandboxQueueFolder()}).  
	 * The name of the file includes the customer ID, the script name and
	 * the script version.
	 * @param   scriptCtx            The script to save
	 * @exception IOException        I/O exception occurred.    
	 */
	void saveScriptToDisk( ScriptContext scriptCtx )
		throws IOException
	{
		// get the name of the file that we going to persist the script to
		// make sure the parent dir exist
		File destFolder = new File( m_config.getSandboxQueueFolder() );
		// mkdirs failure is not checked; the FileOutputStream below then throws IOException.
		if( ! destFolder.exists() )
			destFolder.mkdirs();
		// The name is customerID_scriptName_version.ser, e.g. 7_login_3.ser. deleteScriptFromDisk
		// builds the same name, so both must change together; two contexts with equal keys
		// overwrite each other.
		File destFile = new File(
			destFolder.getCanonicalPath() + File.separator + 
			scriptCtx.getCustomerID() 	 + "_" + 
			scriptCtx.getScriptName()    + "_" +
			scriptCtx.getVersion() + SERIALIZED_SCRIPT_FILE_EXT );
		
		// create an output stream
		ObjectOutputStream out = 
			new ObjectOutputStream( new FileOutputStream( destFile ) );
		// serialize the object
		out.writeObject( scriptCtx );
		// close the stream.
		out.close();
	}
	
	/**
	 * Deletes the given ScriptContext from the persisted files. 
	 */
	void deleteScriptFromDisk( ScriptContext scriptCtx )
	{
		// the folder the script was persisted to
		String destFolder = m_config.getSandboxQueueFolder();
		// get the name of the file
		File destFile = new File( destFolder + File.separator + 
			scriptCtx.getCustomerID()+ "_" + 
			scriptCtx.getScriptName()+ "_" + 
			scriptCtx.getVersion() + SERIALIZED_SCRIPT_FILE_EXT );

		// A missing file is silently ignored, so deleting a script that was never saved is
		// harmless.
		if( destFile.exists() )
			destFile.delete();
	}
}
