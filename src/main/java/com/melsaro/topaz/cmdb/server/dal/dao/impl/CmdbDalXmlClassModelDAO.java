/*
 * Keeps an editable class model in memory and stores it as an XML file through a JiBX binding.
 * init reads the file, creating it with an empty model if it is absent, and wraps the result in a
 * modifiable definition. The add, update and remove methods change only that in-memory definition.
 * commit marshals a copy of it over the whole file, and rollback reruns init so the file's content
 * replaces any uncommitted edits. The modifiable definition field is the state shared by every
 * mutator and by the save path.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModelDefinition;
import com.melsaro.topaz.cmdb.server.classmodel.impl.CmdbModifiableClassModelFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;

import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

class CmdbDalXmlClassModelDAO extends CmdbDalXmlClassModelReadOnlyDAO implements CmdbDalClassModelDAO {
    
    /**
     * Replaced wholesale by init and by checkFileExists; all mutators and getClassModelDefinition
     * read it.
     */
    private CmdbModifiableClassModelDefinition _modifiableClassModelDefinition;

    public CmdbDalXmlClassModelDAO(LocalEnvironment localEnv, String fileFullName) {
        super(localEnv, fileFullName);
        
    }

    protected void init () {
        // The parent's setup runs before the file is read and this definition is replaced.
        super.init();
        
        CmdbClassModelDefinition classModelDefinition = loadClassModelDefinition();
        // The loaded model is wrapped so that later add and remove calls can edit it; the loaded
        // object itself is not kept.
        CmdbModifiableClassModelDefinition modifiableClassModelDefinition = 
            CmdbModifiableClassModelFactory.createClassModelDefinition(classModelDefinition);
        setModifiableClassModelDefinition(modifiableClassModelDefinition);
    }
    
    public void commit() {
        saveInPersistency();               
    }
    
    protected void saveInPersistency() {
        try {
            // The binding factory is looked up by the class-model implementation class, the same
            // key loadClassModelDefinition uses, so a saved file can be read back.
            IBindingFactory  bfact = BindingDirectory.getFactory (CmdbClassModelFactory.getClassModelImplClass());
            IMarshallingContext mctx = bfact.createMarshallingContext();
            // Four-space indentation affects only the layout of the written XML.
            mctx.setIndent(4);
            
            StringWriter xmlWriter = new StringWriter();
           
            // Marshals the copy from getClassModelDefinition rather than the editable field,
            // declaring UTF-8 and no standalone value. The whole document is built in memory
            // before the file is opened, so a marshalling failure leaves the old file untouched.
            mctx.marshalDocument(getClassModelDefinition(),"UTF-8",null,xmlWriter);
            String strXml = xmlWriter.toString();
             
            writeFile(getFileFullName(),strXml);
        }
        catch (JiBXException e) {
            // Both failures become ClassModelException, which this method does not declare, so it
            // is unchecked and reaches the caller of commit.
            throw new ClassModelException("cannot save XML of class model in file, " + e);
        }
        catch (IOException e) {
            throw new ClassModelException("cannot save XML of class model in file, " + e);
        }
    }

    private void writeFile(String fileName, String data) throws IOException {
        File outputFile = new File(fileName);
        // Opening the stream truncates an existing file, so the previous model is gone once this
        // line succeeds.
        FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
        // the marshalled document declares UTF-8, so write it in that encoding
        OutputStreamWriter out = new OutputStreamWriter(fileOutputStream, "UTF-8");
        out.write(data);
        out.close();
    }

    public void rollback () {
        // Rereads the file and rebuilds the definition, so every edit made since the last commit
        // is lost.
        init();
    }
    
    public void addClassQualifierDef(CmdbClassQualifierDef classQualifier) {
        getModifiableClassModelDefinition().addClassQualifierDef(classQualifier);
    }
    
    public void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier) {
        getModifiableClassModelDefinition().addMethodQualifierDef(methodQualifier);
    }

    public void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifier) {
        getModifiableClassModelDefinition().addAttributeQualifierDef(attributeQualifier);
    }

    public CmdbClassModelDefinition getClassModelDefinition() {
        // Each call builds a deep copy of the editable definition through getDeepReadOnlyCopy, and
        // commit marshals that copy.
        return (CmdbClassModelDefinition)getModifiableClassModelDefinition().getDeepReadOnlyCopy();
    }

    public void addClass(CmdbClass cmdbClass) {
        getModifiableClassModelDefinition().addClass(cmdbClass);
    }

    public void removeClass(String className) {
        getModifiableClassModelDefinition().removeClass(className);
    }

    public void updateClass(CmdbClass cmdbClass) {
        getModifiableClassModelDefinition().updateClass(cmdbClass);        
    }

    public void addValidLink(CmdbValidLink validLink) {
        getModifiableClassModelDefinition().addValidLink(validLink);
    }

    public void removeValidLink(CmdbValidLink validLink) {
        getModifiableClassModelDefinition().removeValidLink(validLink);
    }
    
    public void addTypeDef(CmdbTypeDef typeDef){
       getModifiableClassModelDefinition().addTypeDef(typeDef); 
    }
    
    
    public void updateTypeDef(CmdbTypeDef typeDef){
       // Always throws UnsupportedOperationException, unlike addTypeDef and removeTypeDef.
       throw new UnsupportedOperationException("not implemented yet"); 
    }
    
    public void removeTypeDef(CmdbTypeDef typeDef){
       // Removal goes by name only; the other fields of the passed typeDef are not used.
       getModifiableClassModelDefinition().removeTypeDef(typeDef.getName()); 
    }
    
    /**
     * Overrides the parent loader. A missing file is first created holding an empty model, and the
     * remaining failures surface as CmdbDalException rather than the parent's
     * CmdbDalFileNotFoundException.
     */
    protected CmdbClassModelDefinition loadClassModelDefinition() {
        try {
            // Runs before the stream is opened, so on a first start the file exists and holds a
            // valid empty document to parse.
            checkFileExists();
        } catch (IOException e) {
            throw new CmdbDalException("cannot load class model from persistency, " + e);
        }
        
        try {
            IBindingFactory  bfact = BindingDirectory.getFactory (CmdbClassModelFactory.getClassModelImplClass());
            IUnmarshallingContext uctx = bfact.createUnmarshallingContext();
            FileInputStream fileInputStream = new FileInputStream(getFileFullName());
            try {
                Object obj = uctx.unmarshalDocument(fileInputStream, null);
                return (CmdbClassModelDefinition)obj;
            } finally {
                try {
                    fileInputStream.close();
                } catch (IOException closeException) {
                    // the model is already read, so a failed close does not affect it
                }
            }
        }
        catch (FileNotFoundException e) {
            throw new CmdbDalException ("cannot load class model from persistency, " + e);
        }
        catch (JiBXException e) {
            throw new CmdbDalException ("cannot load class model from persistency, " + e);
        }
    }

    // creates the file with an empty class model if it does not exist yet
    private void checkFileExists() throws IOException {
        File classModelFile = new File (getFileFullName());
        if (!classModelFile.exists()) {
            classModelFile.createNewFile();
            // The empty definition must be in the field before saving, because saveInPersistency
            // marshals getClassModelDefinition, which reads this field. On a first init the field
            // would still be unset. The save then overwrites the blank file that createNewFile
            // left.
            setModifiableClassModelDefinition(CmdbModifiableClassModelFactory.createClassModelDefinition());
            saveInPersistency();
        }
    }
    
    public void update(ClassModelDiffs classModelDiffs) {
        // Diff-based updates are not supported, so every call throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    private CmdbModifiableClassModelDefinition getModifiableClassModelDefinition () {
        return _modifiableClassModelDefinition;
    }

    private void setModifiableClassModelDefinition (CmdbModifiableClassModelDefinition modifiableClassModelDefinition) {
        _modifiableClassModelDefinition = modifiableClassModelDefinition;
    }
}
