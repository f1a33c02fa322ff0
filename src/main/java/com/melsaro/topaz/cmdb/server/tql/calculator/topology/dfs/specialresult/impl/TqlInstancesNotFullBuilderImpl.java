/*
 * Adds a last filtering step to the instance builder that strips stub elements from every finished
 * instance. Stubs are given as a set of object IDs when the builder is constructed; an object is a
 * stub when its ID is in that set, and a link is a stub when the ID of either end is. getInstances
 * takes the superclass's instances, removes stub objects and links from each of them in place, and
 * returns a new collection of the instances that still hold at least one element.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerModifiableInstance;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class TqlInstancesNotFullBuilderImpl extends TqlInstancesBuilderImpl {

   private CmdbObjectIds _stubObjectIds;

   TqlInstancesNotFullBuilderImpl(CmdbObjectIds stubObjectIds) {
      setStubObjectIds(stubObjectIds);
   }

   /**
    * See superclass definition.
    */
   public PatternServerInstances getInstances() {
      // The instances returned by the superclass are altered by the stub removal below rather than
      // copied.
      PatternServerInstances instances = super.getInstances();

      // A HashSet collects the instances that remain, so instances equal to one another are kept
      // once, and the result follows the set's iteration order rather than the superclass's order.
      Set instancesWithoutStubSet = new HashSet(instances.size());
      ReadOnlyIterator iter = instances.getInstancesIterator();
      while (iter.hasNext()) {
         // The cast requires each built instance to be modifiable, since stubs are removed from it
         // directly.
         PatternServerModifiableInstance serverInstance = (PatternServerModifiableInstance) iter.next();

         // remove all stubs from instance
         PatternServerInstance instanceWithoutStub = removeStubs(serverInstance);
         // if instance has elements left then add it to result instances
         if (instanceWithoutStub.size() > 0) {
            instancesWithoutStubSet.add(serverInstance);
         }
      }

      PatternServerInstances resultInstances = TqlResultServerFactory.createInstances();
      Iterator iter1 = instancesWithoutStubSet.iterator();
      while (iter1.hasNext()) {
         PatternServerInstance serverInstance = (PatternServerInstance) iter1.next();
         resultInstances.add(serverInstance);
      }
      return resultInstances;
   }

   /**
    * Stub element numbers are gathered in two passes and removed only afterwards, so the instance
    * is not changed while its entry iterators are open; the same instance is returned.
    */
   private PatternServerInstance removeStubs(PatternServerModifiableInstance instance) {
      // Each collection stays null until the first stub is found and addToNumbers creates it on
      // demand, so an instance without stubs runs no removal loop.
      PatternElementNumbers stubObjectElementNumbers = null;
      PatternElementNumbers stubLinkElementNumbers = null;

      ReadOnlyIterator iter = instance.getObjectResultEntryIterator();
      while (iter.hasNext()) {
         ResultEntry resultEntry = (ResultEntry) iter.next();
         ModelObject object = instance.getObject(resultEntry.getElementNumber());

         if (isStub(object)) {
            stubObjectElementNumbers = addToNumbers(stubObjectElementNumbers, resultEntry.getElementNumber());
         }
      }

      iter = instance.getLinkResultEntryIterator();
      while (iter.hasNext()) {
         ResultEntry resultEntry = (ResultEntry) iter.next();
         ModelLink link = instance.getLink(resultEntry.getElementNumber());

         if (isStub(link)) {
            stubLinkElementNumbers = addToNumbers(stubLinkElementNumbers, resultEntry.getElementNumber());
         }
      }

      if (stubObjectElementNumbers != null) {
         Iterator iter2 = stubObjectElementNumbers.getElementIdsIterator();
         while (iter2.hasNext()) {
            PatternElementNumber elementNumber = (PatternElementNumber) iter2.next();
            instance.removeObject(elementNumber);
         }
      }

      if (stubLinkElementNumbers != null) {
         Iterator iter2 = stubLinkElementNumbers.getElementIdsIterator();
         while (iter2.hasNext()) {
            PatternElementNumber elementNumber = (PatternElementNumber) iter2.next();
            instance.removeLink(elementNumber);
         }
      }

      return instance;
   }

   private PatternElementNumbers addToNumbers(PatternElementNumbers elementNumbers, PatternElementNumber elementNumber) {
      if (elementNumbers == null) {
         elementNumbers = PatternElementNumberFactory.createElementNumbers();
      }
      elementNumbers.addElementId(elementNumber);
      return elementNumbers;
   }

   private boolean isStub(ModelObject object) {
      return getStubObjectIds().contains(object.getID());
   }

   /**
    * A link counts as a stub when either end is a stub object; a link from A to a stub B is
    * removed along with B, even though A stays.
    */
   private boolean isStub(ModelLink link) {

      if (getStubObjectIds().contains(link.getEnd1().getID())){
         return true;
      }
      if (getStubObjectIds().contains(link.getEnd2().getID())){
         return true;
      }

      return false;
   }

   private CmdbObjectIds getStubObjectIds() {
      return _stubObjectIds;
   }

   /**
    * A null set is rejected at construction, so the stub checks can use the set without testing it
    * for null.
    */
   private void setStubObjectIds(CmdbObjectIds stubObjectIds) {
      if (stubObjectIds == null) {
         throw new IllegalArgumentException("stubObjectIds was null.");
      }
      _stubObjectIds = stubObjectIds;
   }
}
