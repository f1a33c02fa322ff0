/*
 * Reads a class model from one XML file through the JiBX binding registered for the class-model
 * implementation class. The path is checked once at construction and stored.
 * getClassModelDefinition parses the file again on every call, with no caching. Subclasses reuse
 * the path accessor and the path-taking loader, and may override the no-argument loader.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalReadOnlyClassModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelFactory;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalFileNotFoundException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

class CmdbDalXmlClassModelReadOnlyDAO extends CmdbDalAbstractXmlDAO implements CmdbDalReadOnlyClassModelDAO {

    private String _fileFullName;

    CmdbDalXmlClassModelReadOnlyDAO(LocalEnvironment localEnv, String fileFullName) {
        super(localEnv);
        setFileFullName(fileFullName);
    }

    /**
     * Each call reopens and reparses the file, so a change to the file shows up on the next call.
     */
    public CmdbClassModelDefinition getClassModelDefinition() {
        return loadClassModelDefinition();
    }
    
    protected CmdbClassModelDefinition loadClassModelDefinition () {
        return loadClassModelDefinition(getFileFullName());
    }
    
    /**
     * A missing file becomes CmdbDalFileNotFoundException and a binding or parse error becomes
     * CmdbDalException, so callers can tell the two apart. The stream is closed in finally even
     * when unmarshalling throws.
     */
    protected CmdbClassModelDefinition loadClassModelDefinition (String fullFileName) {
        try {
            IBindingFactory  bfact = BindingDirectory.getFactory (CmdbClassModelFactory.getClassModelImplClass());
            IUnmarshallingContext uctx = bfact.createUnmarshallingContext();
            // The input stream is closed once parsing ends.
            FileInputStream in = new FileInputStream(fullFileName);
            try {
                Object obj = uctx.unmarshalDocument(in, null);
                // The cast throws ClassCastException if the document's root binds to another type.
                return (CmdbClassModelDefinition)obj;
            }
            finally {
                try {
                    in.close();
                }
                catch (IOException ignored) {
                }
            }
        }
        catch (FileNotFoundException e) {
            throw new CmdbDalFileNotFoundException ("cannot load class model from persistency, " + e);
        }
        catch (JiBXException e) {
            throw new CmdbDalException ("cannot load class model from persistency, " + e);
        }
    }
    
    protected String getFileFullName() {
        return _fileFullName;
    }

    private void setFileFullName(String fileFullName) {
        // Null and empty paths are rejected at construction, so later loads never see them; a
        // blank but non-empty path still passes.
        if (fileFullName == null || fileFullName.length() == 0) {
            throw new IllegalArgumentException ("file name is null or empty !!!");
        }
        
        _fileFullName = fileFullName;
    }
}
