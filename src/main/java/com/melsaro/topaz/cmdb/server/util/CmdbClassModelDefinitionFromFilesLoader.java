/*
 * Builds one class model definition from the XML files at a path. getClassModelDefinition creates
 * an empty modifiable definition and lets FilesTraverse feed each visited file to a
 * LoadClassModelDefinition handler. The handler merges the type definitions, classes and valid
 * links of each file ending in _deployment.xml into that shared definition. Once traversal ends, a
 * read-only copy is returned.
 */
package com.melsaro.topaz.cmdb.server.util;

import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModelDefinition;
import com.melsaro.topaz.cmdb.server.classmodel.impl.CmdbModifiableClassModelFactory;
import com.melsaro.topaz.cmdb.server.dal.util.filesystem.traverse.FilesHandler;
import com.melsaro.topaz.cmdb.server.dal.util.filesystem.traverse.FilesTraverse;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XmlParser;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class CmdbClassModelDefinitionFromFilesLoader
{
  public static CmdbClassModelDefinition getClassModelDefinition(String folderOrFileName)
  {
    CmdbModifiableClassModelDefinition classModelDefinition = CmdbModifiableClassModelFactory.createClassModelDefinition();

    // The handler fills classModelDefinition in place, so traversal has to finish before the copy
    // below is taken.
    FilesTraverse.traverse(folderOrFileName, new LoadClassModelDefinition(classModelDefinition));
    // Callers get the copy, cast to the read-only interface, rather than the modifiable builder
    // itself.
    return (CmdbClassModelDefinition)classModelDefinition.getDeepReadOnlyCopy();
  }

  private static class LoadClassModelDefinition
    implements FilesHandler
  {
    private static final String DEPLOYMENT_FILE_SUFFIX = "_deployment.xml";
    /**
     * The merge target for every parsed file; it is set once in the constructor and is never null
     * afterwards.
     */
    private CmdbModifiableClassModelDefinition _deploymentClassModelDefinition;

    public LoadClassModelDefinition(CmdbModifiableClassModelDefinition classModelDefinition)
    {
      setDeploymentClassModelDefinition(classModelDefinition);
    }

    public void handleFile(String fileName) {
      // The match is case-sensitive and only checks the suffix: a_deployment.xml is loaded, while
      // a.xml and a_DEPLOYMENT.XML are skipped without notice.
      if (!fileName.endsWith("_deployment.xml")) {
        return;
      }
      // Each file is parsed into its own definition, and its parts are then copied over in a fixed
      // order: type defs, then classes, then valid links.
      CmdbClassModelDefinition classModelDefinition = XmlParser.loadClassModelDefinitionFromFile(fileName);
      addTypeDefs(classModelDefinition.getAllTypeDefs());
      addClasses(classModelDefinition.getAllClassDefinitiones());
      addValidLinks(classModelDefinition.getAllValidLinks());
    }

    /**
     * Folder events need no action, because only files contribute content.
     */
    public void handleEnterFolder(String folderName)
    {
    }

    public void handleExitFolder(String folderName)
    {
    }

    private void addTypeDefs(CmdbTypeDefs typeDefs)
    {
      // A null collection from the parsed file is skipped, and addClasses and addValidLinks apply
      // the same guard.
      if (typeDefs == null) {
        return;
      }
      ReadOnlyIterator typeDefsItr = typeDefs.getIterator();
      while (typeDefsItr.hasNext()) {
        getDeploymentClassModelDefinition().addTypeDef((CmdbTypeDef)typeDefsItr.next());
      }
    }

    private void addClasses(CmdbClasses classes) {
      if (classes == null) {
        return;
      }
      ReadOnlyIterator classesItr = classes.getIterator();
      while (classesItr.hasNext()) {
        getDeploymentClassModelDefinition().addClass((CmdbClassDefinition)classesItr.next());
      }
    }

    private void addValidLinks(CmdbValidLinks validLinks) {
      if (validLinks == null) {
        return;
      }
      ReadOnlyIterator validLinksItr = validLinks.getIterator();
      while (validLinksItr.hasNext()) {
        getDeploymentClassModelDefinition().addValidLink((CmdbValidLink)validLinksItr.next());
      }
    }

    private CmdbModifiableClassModelDefinition getDeploymentClassModelDefinition() {
      return this._deploymentClassModelDefinition;
    }

    private void setDeploymentClassModelDefinition(CmdbModifiableClassModelDefinition deploymentClassModelDefinition) {
      // A null target is rejected at construction, so the error shows up here instead of as a
      // NullPointerException in the middle of traversal.
      if (deploymentClassModelDefinition == null) {
        throw new IllegalArgumentException("deployment classmodel definition is null !!!");
      }
      this._deploymentClassModelDefinition = deploymentClassModelDefinition;
    }
  }
}
