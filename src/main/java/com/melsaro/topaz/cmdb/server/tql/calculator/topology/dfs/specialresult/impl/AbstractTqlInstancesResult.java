package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesBuilder;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesResult;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Base for results that collect pattern instances through a TqlInstancesBuilder instead of holding
 * elements themselves. Only addObject and addLink do work; the other query and mutation methods
 * throw UnsupportedOperationException, and the contains variants that take an element number
 * always return false.
 */
abstract class AbstractTqlInstancesResult implements TqlInstancesResult {

   private TqlInstancesBuilder _instancesBuilder;

   /**
    * The constructor which save instancesBuilder.
    *
    * @param instancesBuilder - the builder.
    */
   AbstractTqlInstancesResult(TqlInstancesBuilder instancesBuilder) {
      // The builder is bound to this result during construction, so a subclass constructor runs
      // after the builder already points at this object and while subclass fields are still unset.
      setInstancesBuilder(instancesBuilder);
   }

   /**
    * Adds the object to instances, if it is relevant for this result.
    *
    * @param nodeNumber - the object element number.
    * @param object   - the object to be added.
    */
   public void addObject(PatternElementNumber nodeNumber, ModelObject object) {
      // Elements that the subclass reports as not relevant are dropped without notice and never
      // reach the builder.
      if (isRelevant(nodeNumber)) {
         // The building method is looked up for every element, so one result can give different
         // pattern elements different building methods.
         int buildingMethod = getBuildingMethod(nodeNumber);
         getInstancesBuilder().addObjectToInstances(nodeNumber, object, buildingMethod);
      }
   }

   /**
    * Adds the link to instances, if it is relevant for this result.
    *
    * @param linkNumber - the link element number.
    * @param link       - the link to be inserted.
    */
   public void addLink(PatternElementNumber linkNumber, ModelLink link) {
      // Links are filtered the same way as objects, so one relevance rule decides for nodes and
      // links alike.
      if (isRelevant(linkNumber)) {
         int buildingMethod = getBuildingMethod(linkNumber);
         getInstancesBuilder().addLinkToInstances(linkNumber, link, buildingMethod);
      }
   }

   /**
    * Returns true if the given element is relevant for result, false otherwise.
    *
    * @param nodeNumber - the element.
    * @return true if the given element is relevant for result, false is not relevant for result.
    */
   protected abstract boolean isRelevant(PatternElementNumber nodeNumber);

   /**
    * Returns the building method constant to build the specific patter instances.
    *
    * @param elementNumber - the pattern element id.
    * @return the building method constant to build the specific patter instances.
    */
   protected abstract int getBuildingMethod(PatternElementNumber elementNumber);

   /**
    * This method doesn't support by this result type and should not be called.
    *
    * @param patternElementNumber - the pattern element id.
    * @param cmdbObjectIds      - the objects ids.
    */
   public void addObjects(PatternElementNumber patternElementNumber, ModelObjects cmdbObjectIds) {
      // Bulk adds are rejected because instances are built one element at a time. Accepting a
      // whole set here would skip the per-element building method.
      throw new UnsupportedOperationException(
            "This result is used for instances search only so it doesn't implement this method.");
   }

   /**
    * This method doesn't support by this result type and should not be called.
    *
    * @param patternElementNumber - the pattern element id.
    * @param cmdbLinkIds        - the links ids.
    */
   public void addLinks(PatternElementNumber patternElementNumber, ModelLinks cmdbLinkIds) {
      throw new UnsupportedOperationException(
            "This result is used for instances search only so it doesn't implement this method.");
   }

   /**
    * This method doesn't support by this result type and should not be called.
    *
    * @param patternElementNumber - the pattern element id.
    * @param cmdbObjectId       - the object id to remove.
    */
   public void removeObject(PatternElementNumber patternElementNumber, CmdbObjectID cmdbObjectId) {
      throw new UnsupportedOperationException(
            "This result is used for instances search only so it doesn't implement this method.");
   }


   /**
    * This method doesn't support by this result type and should not be called.
    *
    * @param patternElementNumber - the pattern element id.
    * @param cmdbLinkId         - the link id to remove.
    */
   public void removeLink(PatternElementNumber patternElementNumber, CmdbLinkID cmdbLinkId) {
      throw new UnsupportedOperationException(
            "This result is used for instances search only so it doesn't implement this method.");
   }

   /**
    * This method doesn't support by this result type and should not be called.
    *
    * @param patternElementNumber - the pattern element id.
    * @param link               - the link to remove.
    */
   public void removeLink(PatternElementNumber patternElementNumber, ModelLink link) {
      throw new UnsupportedOperationException(
            "This result is used for instances search only so it doesn't implement this method.");
   }

   /**
    * This method doesn't support by this result type and should not be called.
    *
    * @param cmdbVersion - the version to set.
    */
   public void setVersion(CmdbVersion cmdbVersion) {
      throw new UnsupportedOperationException(
            "This result is used for instances search only so it doesn't implement this method.");
   }

   /**
    * This method doesn't support by this result type and should not be called.
    *
    * @param patternElementNumber - the pattern element id.
    * @return nothing.
    */
   public ModelObjects getObjects(PatternElementNumber patternElementNumber) {
      throw new UnsupportedOperationException(
            "This result is used for instances search only so it doesn't implement this method.");
   }

    /**
     * This method doesn't support by this result type and should not be called.
     *
     * @param patternElementNumber - the pattern element id.
     * @return nothing.
     */
    public ModelObjects getObjectsOrNull(PatternElementNumber patternElementNumber) {
        throw new UnsupportedOperationException(
                "This result is used for instances search only so it doesn't implement this method.");
    }


    /**
    * This method doesn't support by this result type and should not be called.
    *
    * @param patternElementNumber - the pattern element id.
    * @return nothing.
    */
   public ModelLinks getLinks(PatternElementNumber patternElementNumber) {
      throw new UnsupportedOperationException(
            "This result is used for instances search only so it doesn't implement this method.");
   }

   /**
    * This method doesn't support by this result type and should not be called.
    *
    * @param cmdbObjectId - the object id to compare.
    * @return nothing.
    */
   public boolean contains(CmdbObjectID cmdbObjectId) {
      throw new UnsupportedOperationException(
            "This result is used for instances search only so it doesn't implement this method.");
   }

   /**
    * This method doesn't support by this result type and should not be called.
    *
    * @param cmdbLinkId - the id to compare.
    * @return nothing.
    */
   public boolean contains(CmdbLinkID cmdbLinkId) {
      throw new UnsupportedOperationException(
            "This result is used for instances search only so it doesn't implement this method.");
   }

   /**
    * This method doesn't support by this result type and should not be called.
    *
    * @param link - the link to compare.
    * @return nothing.
    */
   public boolean contains(ModelLink link) {
      throw new UnsupportedOperationException(
            "This result is used for instances search only so it doesn't implement this method.");
   }

   /**
    * This result type keeps no elements of its own.
    *
    * @param patternElementNumber - the pattern element id.
    * @param cmdbObjectId       - the object id to compare.
    * @return false always.
    */
   public boolean contains(PatternElementNumber patternElementNumber, CmdbObjectID cmdbObjectId) {
      // Returning false rather than throwing lets callers probe per-element membership during the
      // search without failing. Every element counts as not yet present.
      return false;
   }

   /**
    * This result type keeps no elements of its own.
    *
    * @param patternElementNumber - the pattern element id.
    * @param cmdbLinkId         - the link id to compare.
    * @return false always.
    */
   public boolean contains(PatternElementNumber patternElementNumber, CmdbLinkID cmdbLinkId) {
      return false;
   }

   /**
    * This result type keeps no elements of its own.
    *
    * @param patternElementNumber - the pattern element id.
    * @param link               - the link to compare.
    * @return false always.
    */
   public boolean contains(PatternElementNumber patternElementNumber, ModelLink link) {
      return false;
   }

   /**
    * This result type keeps no elements of its own.
    *
    * @param patternElementNumber - the pattern element id.
    * @return false always.
    */
   public boolean containsElementNumber(PatternElementNumber patternElementNumber) {
      // Always false for the same reason as the contains overloads above: this result keeps no
      // elements of its own.
      return false;
   }

   /**
    * This method doesn't support by this result type and should not be called.
    *
    * @return nothing.
    */
   public int size() {
      throw new UnsupportedOperationException(
            "This result is used for instances search only so it doesn't implement this method.");
   }

   /**
    * This method doesn't support by this result type and should not be called.
    *
    * @return nothing.
    */
   public int objectsSize() {
      throw new UnsupportedOperationException(
            "This result is used for instances search only so it doesn't implement this method.");
   }


   /**
    * This method doesn't support by this result type and should not be called.
    *
    * @return nothing.
    */
   public int linksSize() {
      throw new UnsupportedOperationException(
            "This result is used for instances search only so it doesn't implement this method.");
   }


   /**
    * This method doesn't support by this result type and should not be called.
    *
    * @return nothing.
    */
   public ReadOnlyIterator getObjectResultEntryIterator() {
      throw new UnsupportedOperationException(
            "This result is used for instances search only so it doesn't implement this method.");
   }

   /**
    * This method doesn't support by this result type and should not be called.
    *
    * @return nothing.
    */
   public ReadOnlyIterator getLinkResultEntryIterator() {
      throw new UnsupportedOperationException(
            "This result is used for instances search only so it doesn't implement this method.");
   }

   /**
    * This method doesn't support by this result type and should not be called.
    *
    * @return nothing.
    */
   public ReadOnlyIterator getDataResultEntryIterator() {
      throw new UnsupportedOperationException(
            "This result is used for instances search only so it doesn't implement this method.");
   }

   /**
    * This method doesn't support by this result type and should not be called.
    *
    * @return nothing.
    */
   public CmdbVersion getCmdbVersion() {
      throw new UnsupportedOperationException(
            "This result is used for instances search only so it doesn't implement this method.");
   }

   /**
    * Subclasses use this to reach the builder that holds the instances gathered so far.
    */
   protected TqlInstancesBuilder getInstancesBuilder() {
      return _instancesBuilder;
   }

   private void setInstancesBuilder(TqlInstancesBuilder instancesBuilder) {
      // A null builder is rejected before any state changes, so a constructed result always has a
      // builder.
      if (instancesBuilder == null) {
         throw new IllegalArgumentException("instancesBuilder was null.");
      }
      // The builder is told about this result before the field is assigned, so the link runs both
      // ways. A builder passed to a second result is rebound to that result.
      instancesBuilder.setInstancesResult(this);
      _instancesBuilder = instancesBuilder;
   }
}
