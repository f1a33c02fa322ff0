/*
 * Removes a class by qualified name, together with every valid link where the class is an end or
 * the link class. preProcess removes those links from the modifiable model and remembers them.
 * findDiffs then builds one remove-class diff followed by one remove-valid-link diff per
 * remembered link. updateCloneClassModel finally removes the class. The remembered links carry
 * state from preProcess to findDiffs, which relies on the base class running preProcess first.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelDiffsUpdate;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public final class ClassModelUpdateRemoveCmdbClass extends AbstractClassModelDiffsUpdate
{
    private String _qualifiedName;
    /**
     * Set by preProcess; null when no valid link names the class.
     */
    private CmdbValidLinks _validLinksToRemove;

    /**
     * Defaults the initiator to FACTORY.
     */
    public ClassModelUpdateRemoveCmdbClass(String qualifiedName)
    {
        this(ClassModelDiffInitiator.FACTORY, qualifiedName);
    }

    public ClassModelUpdateRemoveCmdbClass(ClassModelDiffInitiator initiator, String qualifiedName)
    {
        super(initiator);
        setQualifiedName(qualifiedName);
    }

    public String getOperationName()
    {
        return "classmodel update: remove class !!!";
    }

    protected String getUpdateDescription()
    {
        return "Removing Class = " + getQualifiedName();
    }

    protected void preProcess(ClassModelManager manager, CmdbModifiableClassModel modifiableClassModel)
    {
        // Runs outside the base class's try block, so these link removals happen before any
        // rollback handling applies.
        setValidLinksToRemove(removeValidLinks(modifiableClassModel));
    }

    protected void updateCloneClassModel(ClassModelManager manager, CmdbModifiableClassModel modifiableClassModel)
    {
        // The links naming the class were already removed in preProcess.
        modifiableClassModel.removeClass(getQualifiedName());
    }

    protected void findDiffs(ClassModelManager manager, CmdbModifiableClassModel modifiableClassModel)
    {
        // The class is looked up in manager.getClassModel(), not in the modifiable model. Its
        // remove diff is added first, before any link diffs.
        CmdbClass resolvedClass = manager.getClassModel().getClass(getQualifiedName());
        ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createRemoveClass(resolvedClass);
        ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();
        diffs.add(atomicDiff);

        // The links to remove were collected in preProcess; they are null when the class has none.
        if(getValidLinksToRemove() != null)
        {
            ReadOnlyIterator iter = getValidLinksToRemove().getIterator();
            while(iter.hasNext())
            {
                CmdbValidLink validLinkToRemove = (CmdbValidLink)iter.next();
                ClassModelAtomicDiff atomicDiffRemoveValidLink = ClassModelAtomicDiffFactory.createRemoveValidLink(validLinkToRemove);
                diffs.add(atomicDiffRemoveValidLink);
            }
        }
        setDiffs(diffs);
    }

    /**
     * Removing a class sets no creator or modifier data.
     */
    protected void setCreatorAndModifier(ClassModelManager manager, CmdbModifiableClassModel modifiableClassModel)
    {
        // nothing to do here
    }

    /*
     * Removes every valid link whose end classes or link class is the removed class.
     * Returns the removed links, or null if there were none.
     */
    private CmdbValidLinks removeValidLinks(CmdbModifiableClassModel modifiableClassModel)
    {
        // Matches are collected in a first pass and removed in a second, so no link is removed
        // while potentialValidLinks is still being iterated.
        CmdbValidLinks potentialValidLinks = modifiableClassModel.getAllValidLinks();
        // Created lazily by addToList; it stays null if nothing matches, and null is what
        // findDiffs checks for.
        CmdbModifiableValidLinks validLinksToRemove = null;
        ReadOnlyIterator iter = potentialValidLinks.getIterator();
        while(iter.hasNext())
        {
            CmdbValidLink potentialValidLink = (CmdbValidLink)iter.next();
            if(isClassInValidLink(getQualifiedName(), potentialValidLink))
                validLinksToRemove = addToList(validLinksToRemove, potentialValidLink);
        }

        if(validLinksToRemove != null)
        {
            ReadOnlyIterator iter1 = validLinksToRemove.getIterator();
            while(iter1.hasNext())
            {
                CmdbValidLink validLink = (CmdbValidLink)iter1.next();
                modifiableClassModel.removeValidLink(validLink);
            }
        }
        return validLinksToRemove;
    }


    /**
     * Creates the list on the first match and reuses it afterwards. For example, two matching
     * links create one list holding both.
     */
    private CmdbModifiableValidLinks addToList(CmdbModifiableValidLinks list, CmdbValidLink validLink)
    {
        if(list == null)
            list = CmdbValidLinkFactory.createValidLinks();

        list.add(validLink);
        return list;
    }

    /**
     * Matches by exact string equality on either end class or the link class. For example, with
     * className "A", a link with end1 "B" and end2 "A" returns true at the second check.
     */
    private boolean isClassInValidLink(String className, CmdbValidLink validLink)
    {
        if(className.equals(validLink.getEnd1ClassName()))
            return true;
        if(className.equals(validLink.getEnd2ClassName()))
            return true;
        if(className.equals(validLink.getLinkClassName()))
            return true;
        return false;
    }

    private String getQualifiedName()
    {
        return _qualifiedName;
    }

    /**
     * Rejects null. A null name would also make isClassInValidLink throw, since it calls equals on
     * className.
     */
    private void setQualifiedName(String qualifiedName)
    {
        if(qualifiedName == null)
            throw new IllegalArgumentException("qualifiedName was null");

        _qualifiedName = qualifiedName;
    }

    private CmdbValidLinks getValidLinksToRemove()
    {
        return _validLinksToRemove;
    }

    /**
     * Stores null as given, which is how the "no links" case is represented.
     */
    private void setValidLinksToRemove(CmdbValidLinks validLinksToRemove)
    {
        _validLinksToRemove = validLinksToRemove;
    }
}
