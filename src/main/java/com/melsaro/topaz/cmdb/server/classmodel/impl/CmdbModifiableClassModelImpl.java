/*
 * Keeps each change as two records: a class model change that getChanges returns, and a deferred
 * persistency step that saveChanges replays against the DAO. Each mutator changes the definition
 * first, and for updates and removals a missing entry throws before anything is recorded. It then
 * calls changed, which also discards the cached class model. The steps run only in saveChanges,
 * each given the class model as it stands after all changes, so a class step writes the class in
 * its final form. Classes removed in the meantime are kept by name so that earlier steps can still
 * resolve them.
 */
package com.melsaro.topaz.cmdb.server.classmodel.impl;

import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModelDefinition;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.change.impl.ClassModelChangeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.group.CmdbClassGroup;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.group.CmdbClassGroups;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.CmdbClassTree;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.util.timestamp.CmdbTimeStamp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A class model that is changed through its definition. Queries go to a read-only class model
 * built from the definition, which is built again after each change; each change is kept both as
 * a class model change (to publish) and as a step to write to the persistency.
 */
class CmdbModifiableClassModelImpl implements CmdbModifiableClassModel {

    /**
     * Changes go to this definition's own collections, not to those of the definition passed to
     * the constructor.
     */
    private CmdbModifiableClassModelDefinition _definition;
    /**
     * Cache of the class model built from _definition; it is null after each change until the next
     * query builds it again.
     */
    private CmdbClassModel _classModel;
    /**
     * Never cleared, so it holds every change since construction, including changes already saved.
     */
    private CmdbChanges _changes;
    /**
     * Steps waiting for the next saveChanges, in the order the changes were made.
     */
    private List _persistencySteps = new ArrayList();
    /**
     * Maps a class name to the class as it was when removed, for resolveClass; when a name is
     * removed twice, the later removal overwrites the earlier one.
     */
    private Map _removedClasses = new HashMap();

    CmdbModifiableClassModelImpl(CmdbClassModelDefinition classModelDefinition) {
        _definition = new CmdbModifiableClassModelDefinitionImpl(classModelDefinition);
        _changes = CmdbChangeFactory.createCmdbChanges();
    }

    /**
     * The class model of the definition as changed so far.
     */
    private CmdbClassModel getClassModel() {
        // Built at most once per change, on the first query after that change.
        if (_classModel == null) {
            _classModel = CmdbClassModelFactory.createClassModel(_definition);
        }
        return _classModel;
    }

    private void changed(CmdbChange change, PersistencyStep step) {
        // Dropping the cache here keeps every query and resolveClass in step with the definition.
        _classModel = null;
        _changes.add(change);
        _persistencySteps.add(step);
    }

    public void addClass(final CmdbClassDefinition cmdbClass) {
        _definition.addClass(cmdbClass);
        // The step keeps only the class name; for example, addClass X followed by updateClass X
        // saves X twice, both times in its updated form, because each step resolves X in the final
        // model.
        changed(ClassModelChangeFactory.createAddClassChange(cmdbClass), new PersistencyStep() {
            public void save(CmdbDalClassModelDAO classModelDAO, CmdbClassModel classModel) {
                classModelDAO.addClass(resolveClass(classModel, cmdbClass.getName()));
            }
        });
    }

    public void updateClass(final CmdbClassDefinition cmdbClass) {
        _definition.updateClass(cmdbClass);
        changed(ClassModelChangeFactory.createUpdateClassChange(cmdbClass), new PersistencyStep() {
            public void save(CmdbDalClassModelDAO classModelDAO, CmdbClassModel classModel) {
                classModelDAO.updateClass(resolveClass(classModel, cmdbClass.getName()));
            }
        });
    }

    /**
     * The class as in the given class model, or as it was when removed if it is no longer there.
     */
    private CmdbClass resolveClass(CmdbClassModel classModel, String className) {
        CmdbClass resolved = classModel.getClass(className);
        // If X was added and then removed before saving, the add step writes the removed form of
        // X, and the later remove step then deletes it by name.
        return resolved != null ? resolved : (CmdbClass) _removedClasses.get(className);
    }

    public void removeClass(final String className) {
        // Looked up in the class model, not in the definition, so both the change record and
        // resolveClass get a resolved class.
        CmdbClass removedClass = getClassModel().getClass(className);
        if (removedClass == null) {
            throw new IllegalArgumentException("class [" + className + "] doesn't exist in class model !!!");
        }
        _definition.removeClass(className);
        _removedClasses.put(className, removedClass);
        changed(ClassModelChangeFactory.createRemoveClassChange(removedClass), new PersistencyStep() {
            public void save(CmdbDalClassModelDAO classModelDAO, CmdbClassModel classModel) {
                // A removal is written by name only.
                classModelDAO.removeClass(className);
            }
        });
    }

    public void addTypeDef(final CmdbTypeDef typeDef) {
        _definition.addTypeDef(typeDef);
        changed(ClassModelChangeFactory.createAddTypeDefChange(typeDef), new PersistencyStep() {
            public void save(CmdbDalClassModelDAO classModelDAO, CmdbClassModel classModel) {
                // Unlike the class steps, the type definition and valid link steps write the
                // object passed in, not a form resolved at save time.
                classModelDAO.addTypeDef(typeDef);
            }
        });
    }

    public void updateTypeDef(final CmdbTypeDef typeDef) {
        // Replaced by removal and then addition; a missing name throws in removeTypeDef before the
        // new one is added or anything is recorded.
        _definition.removeTypeDef(typeDef.getName());
        _definition.addTypeDef(typeDef);
        changed(ClassModelChangeFactory.createUpdateTypeDefChange(typeDef), new PersistencyStep() {
            public void save(CmdbDalClassModelDAO classModelDAO, CmdbClassModel classModel) {
                classModelDAO.updateTypeDef(typeDef);
            }
        });
    }

    public void removeTypeDef(String typeDefName) {
        // Looked up before removal so the change and the step can carry the whole type definition,
        // not just its name.
        final CmdbTypeDef typeDef = _definition.getAllTypeDefs().getCmdbTypeDefByName(typeDefName);
        if (typeDef == null) {
            throw new IllegalArgumentException("type definition [" + typeDefName + "] doesn't exist in class model !!!");
        }
        _definition.removeTypeDef(typeDefName);
        changed(ClassModelChangeFactory.createRemoveTypeDefChange(typeDef), new PersistencyStep() {
            public void save(CmdbDalClassModelDAO classModelDAO, CmdbClassModel classModel) {
                classModelDAO.removeTypeDef(typeDef);
            }
        });
    }

    public void addValidLink(final CmdbValidLink validLink) {
        _definition.addValidLink(validLink);
        changed(ClassModelChangeFactory.createAddValidLinkChange(validLink), new PersistencyStep() {
            public void save(CmdbDalClassModelDAO classModelDAO, CmdbClassModel classModel) {
                classModelDAO.addValidLink(validLink);
            }
        });
    }

    public void removeValidLink(final CmdbValidLink validLink) {
        // The definition throws for a link it does not hold, before anything is recorded.
        _definition.removeValidLink(validLink);
        changed(ClassModelChangeFactory.createRemoveValidLinkChange(validLink), new PersistencyStep() {
            public void save(CmdbDalClassModelDAO classModelDAO, CmdbClassModel classModel) {
                classModelDAO.removeValidLink(validLink);
            }
        });
    }

    public CmdbChanges getChanges() {
        // Returns the live record, which keeps growing with later changes.
        return _changes;
    }

    public void saveChanges(CmdbDalClassModelDAO classModelDAO) {
        // Built once, after all changes, and shared by every step.
        CmdbClassModel classModel = getClassModel();
        Iterator stepsIter = _persistencySteps.iterator();
        while (stepsIter.hasNext()) {
            ((PersistencyStep) stepsIter.next()).save(classModelDAO, classModel);
        }
        // Committed only after every step has succeeded; if a step throws, the commit and the
        // clearing below are skipped and the steps stay queued.
        classModelDAO.commit();
        // Cleared so a second saveChanges does not write the same steps again; _changes is kept.
        _persistencySteps.clear();
        _removedClasses.clear();
    }

    public ClassModelEntity getDeepReadOnlyCopy() {
        // Built from the definition directly rather than from the cache, on each call.
        return CmdbClassModelFactory.createClassModel(_definition);
    }

    /**
     * This query and those below go to the cached model, which is built first if a change has
     * cleared it.
     */
    public CmdbClasses getClassesByQualifier(String qualName) {
        return getClassModel().getClassesByQualifier(qualName);
    }

    public CmdbClasses getAllDescendentClasses(String ancestorClassName) {
        return getClassModel().getAllDescendentClasses(ancestorClassName);
    }

    public int getHierarchyDistance(String end1ClassName, String end2ClassName) {
        return getClassModel().getHierarchyDistance(end1ClassName, end2ClassName);
    }

    public CmdbClassTree getClassTree() {
        return getClassModel().getClassTree();
    }

    public CmdbClass getClass(String name) {
        return getClassModel().getClass(name);
    }

    public CmdbValidLinks getAllValidLinks(String end1ClassName, String end2ClassName) {
        return getClassModel().getAllValidLinks(end1ClassName, end2ClassName);
    }

    public CmdbValidLinks getAllPossibleValidLinks(String end1ClassName, String end2ClassName) {
        return getClassModel().getAllPossibleValidLinks(end1ClassName, end2ClassName);
    }

    public Collection getAllPossibleLinks(String end1ClassName, String end2ClassName) {
        return getClassModel().getAllPossibleLinks(end1ClassName, end2ClassName);
    }

    public CmdbValidLinks getAllConcreteValidLinks(String end1ClassName, String end2ClassName) {
        return getClassModel().getAllConcreteValidLinks(end1ClassName, end2ClassName);
    }

    public boolean isLinkValid(String linkName, String end1ClassName, String end2ClassName) {
        return getClassModel().isLinkValid(linkName, end1ClassName, end2ClassName);
    }

    public boolean isLinkValidForConcreteLinkType(String linkName, String end1ClassName, String end2ClassName) {
        return getClassModel().isLinkValidForConcreteLinkType(linkName, end1ClassName, end2ClassName);
    }

    public CmdbValidLinks getAllValidLinksForEnd1(String className) {
        return getClassModel().getAllValidLinksForEnd1(className);
    }

    public CmdbValidLinks getAllValidLinksForEnd2(String className) {
        return getClassModel().getAllValidLinksForEnd2(className);
    }

    public CmdbClassGroup getClassGroup(String groupName) {
        return getClassModel().getClassGroup(groupName);
    }

    public CmdbClassGroups getClassGroups(String className) {
        return getClassModel().getClassGroups(className);
    }

    public CmdbClasses getClassesOfNameSpace(String namespaceName) {
        return getClassModel().getClassesOfNameSpace(namespaceName);
    }

    public boolean isDescendant(String className, String ancestorClassName) {
        return getClassModel().isDescendant(className, ancestorClassName);
    }

    public boolean isTypeOf(String className, String ancestorClassName) {
        return getClassModel().isTypeOf(className, ancestorClassName);
    }

    public boolean isLeaf(String className) {
        return getClassModel().isLeaf(className);
    }

    public List getCmdbClassAncestors(CmdbClass cmdbClass) {
        return getClassModel().getCmdbClassAncestors(cmdbClass);
    }

    public CmdbClassQualifierDefs getAllClassQualifierDefs() {
        return getClassModel().getAllClassQualifierDefs();
    }

    public CmdbAttributeQualifierDefs getAllAttributeQualifierDefs() {
        return getClassModel().getAllAttributeQualifierDefs();
    }

    public CmdbMethodQualifierDefs getAllMethodQualifierDefs() {
        return getClassModel().getAllMethodQualifierDefs();
    }

    public CmdbClasses getAllClassDefinitiones() {
        return getClassModel().getAllClassDefinitiones();
    }

    public CmdbClassGroups getAllClassGroups() {
        return getClassModel().getAllClassGroups();
    }

    public CmdbValidLinks getAllValidLinks() {
        return getClassModel().getAllValidLinks();
    }

    public CmdbTypeDefs getAllTypeDefs() {
        return getClassModel().getAllTypeDefs();
    }

    public CmdbClasses getAllClasses() {
        return getClassModel().getAllClasses();
    }

    public CmdbClass resolveCmdbClassDefinition(CmdbClassDefinition def) {
        return getClassModel().resolveCmdbClassDefinition(def);
    }

    public CmdbTimeStamp getCmdbTimeStamp() {
        return getClassModel().getCmdbTimeStamp();
    }

    public boolean isChanged(CmdbTimeStamp timeStamp) {
        return getClassModel().isChanged(timeStamp);
    }

    /**
     * One change, as it is written to the persistency once the model's class is resolved.
     */
    private interface PersistencyStep {
        /**
         * classModel is the model after all changes, passed in by saveChanges, and classModelDAO
         * is the DAO that saveChanges was given.
         */
        void save(CmdbDalClassModelDAO classModelDAO, CmdbClassModel classModel);
    }
}
