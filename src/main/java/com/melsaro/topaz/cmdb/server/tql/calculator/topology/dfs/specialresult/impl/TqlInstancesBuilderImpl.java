/*
 * Builds pattern instances for a depth-first topology match by extending, moving and forking
 * instances as each pattern object or link arrives. Every element number is ranked by the
 * enumeration the superclass returns for it, and an instance counts as having reached the highest
 * rank among its entries. updateAllInstances adds the new element to each instance that has not
 * yet reached its rank, moving such instances from the in-process group into the working group,
 * while addNewInstance starts a fresh instance in the working group. duplicateAllInstances forks
 * each working-group instance that holds the last element added at that number, so alternative
 * matches for one element become separate instances that share the earlier entries. All methods
 * read and change the two instance groups kept by the superclass.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerModifiableInstance;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class TqlInstancesBuilderImpl extends AbstractTqlInstancesBuilder {

   /**
    * See superclass description.
    */
   protected void updateAllInstances(PatternElementNumber newObjectNumber, ModelObject newObject) {

      // Working-group instances are extended in place, but only those whose highest rank is below
      // the new element's rank; an instance that already reached that rank is left unchanged here.
      Iterator iter = getInProcessInstancesWorkingGroup().iterator();
      while (iter.hasNext()) {
         PatternServerModifiableInstance instance = (PatternServerModifiableInstance) iter.next();
         if (isInstanceNeedUpdate(instance, newObjectNumber)) {
            instance.addObject(newObjectNumber, newObject);
         }
      }

      // Matching in-process instances are gathered first and moved only after the scan, because
      // removing them during the loop would change the in-process group under its own iterator.
      List instancesToMoveToWorkingGroup = new LinkedList();
      iter = getInProcessInstances().iterator();
      while (iter.hasNext()) {
         PatternServerInstance instance = (PatternServerInstance) iter.next();
         if (isInstanceNeedUpdate(instance, newObjectNumber)) {
            instancesToMoveToWorkingGroup.add(instance);
         }
      }

      int len = instancesToMoveToWorkingGroup.size();

      // Each gathered instance leaves the in-process group, gets the new object and joins the
      // working group; the cast requires every in-process instance that needs the update to be
      // modifiable.
      for (int i = 0; i < len; i++) {
         PatternServerModifiableInstance instance = (PatternServerModifiableInstance) instancesToMoveToWorkingGroup.get(i);
         getInProcessInstances().remove(instance);
         instance.addObject(newObjectNumber, newObject);
         getInProcessInstancesWorkingGroup().add(instance);
      }
   }

   /**
    * Same two-phase pass as the object overload, adding the link instead: qualifying working-group
    * instances are extended, then qualifying in-process instances get the link and move into the
    * working group.
    */
   protected void updateAllInstances(PatternElementNumber newLinkNumber, ModelLink newLink) {

      Iterator iter = getInProcessInstancesWorkingGroup().iterator();
      while (iter.hasNext()) {
         PatternServerModifiableInstance instance = (PatternServerModifiableInstance) iter.next();
         if (isInstanceNeedUpdate(instance, newLinkNumber)) {
            instance.addLink(newLinkNumber, newLink);
         }
      }

      List instancesToMoveToWorkingGroup = new LinkedList();
      iter = getInProcessInstances().iterator();
      while (iter.hasNext()) {
         PatternServerInstance instance = (PatternServerInstance) iter.next();
         if (isInstanceNeedUpdate(instance, newLinkNumber)) {
            instancesToMoveToWorkingGroup.add(instance);
         }
      }

      int len = instancesToMoveToWorkingGroup.size();

      for (int i = 0; i < len; i++) {
         PatternServerModifiableInstance instance = (PatternServerModifiableInstance) instancesToMoveToWorkingGroup.get(i);
         getInProcessInstances().remove(instance);
         instance.addLink(newLinkNumber, newLink);
         getInProcessInstancesWorkingGroup().add(instance);
      }
   }

   /**
    * An instance needs the element only when the element's rank is strictly higher than anything
    * it holds; an instance with entries ranked 1, 2 and 3 takes an element ranked 4 but not one
    * ranked 3.
    */
   private boolean isInstanceNeedUpdate(PatternServerInstance instance, PatternElementNumber elementNumber) {
      Integer highestInstanceEnumeration = getInstanceHighestEnumeration(instance);
      Integer elementEnumeration = getElementNumberEnumeration(elementNumber);
      if (elementEnumeration.intValue() > highestInstanceEnumeration.intValue()) {
         return true;
      }
      return false;
   }

   private Integer getInstanceHighestEnumeration(PatternServerInstance instance) {
      // The search starts at 1, so an instance with no entries, or with entries ranked 1 or lower,
      // reports 1 and therefore never takes an element ranked 1.
      Integer highestEnumeration = new Integer(1);
      ReadOnlyIterator iter = instance.getDataResultEntryIterator();
      while (iter.hasNext()) {
         ResultEntry resultEntry = (ResultEntry) iter.next();
         Integer currentEnumeration = getElementNumberEnumeration(resultEntry.getElementNumber());
         if (currentEnumeration.intValue() > highestEnumeration.intValue()) {
            highestEnumeration = currentEnumeration;
         }
      }
      return highestEnumeration;
   }

   /**
    * See superclass description.
    */
   protected void addNewInstance(PatternElementNumber firstObjectNumber, ModelObject firstObject) {
      // The factory-made instance holds only the first object and goes straight into the working
      // group, not into the in-process group.
      PatternServerModifiableInstance patternInstance = TqlResultServerFactory.createInstance();
      patternInstance.addObject(firstObjectNumber, firstObject);
      getInProcessInstancesWorkingGroup().add(patternInstance);
   }

   /**
    * See superclass description.
    */
   protected void addNewInstance(PatternElementNumber firstLinkNumber, ModelLink firstLink) {
      // Same as the object overload, except that the fresh instance starts with a single link.
      PatternServerModifiableInstance patternInstance = TqlResultServerFactory.createInstance();
      patternInstance.addLink(firstLinkNumber, firstLink);
      getInProcessInstancesWorkingGroup().add(patternInstance);
   }

   /**
    * See superclass description.
    */
   protected void duplicateAllInstances(PatternElementNumber newObjectNumber, ModelObject newObject) {

      // With an empty working group there is nothing to fork, so the method returns before asking
      // the superclass for the last added object.
      int len = getInProcessInstancesWorkingGroup().size();
      if (len == 0) {
         return;
      }

      // The object added most recently at this element number decides which working-group
      // instances are forked; an instance holding a different object at that number is not forked.
      ModelObject lastAdded = getLastAddedObject(newObjectNumber);
      List duplicatedInstances = new LinkedList();
      // Forks are gathered in a separate list and added after the loop, so the working group is
      // not changed while it is being iterated and the new forks are not scanned again.
      Iterator iter = getInProcessInstancesWorkingGroup().iterator();
      // iterate all instances working group and find all instances, that have same object as last added instance
      while (iter.hasNext()) {
         PatternServerInstance instance = (PatternServerInstance) iter.next();
         if (instance.contains(newObjectNumber, lastAdded.getID())) {
            // duplicate all instances that have the same object
            PatternServerInstance duplicateInstance = duplicateInstance(instance, newObjectNumber, newObject);
            duplicatedInstances.add(duplicateInstance);
         }
      }
      // add duplicated instances to instances working group
      getInProcessInstancesWorkingGroup().addAll(duplicatedInstances);
   }

   /**
    * See superclass description.
    */
   protected void duplicateAllInstances(PatternElementNumber newLinkNumber, ModelLink newLink) {

      int len = getInProcessInstancesWorkingGroup().size();
      if (len == 0) {
         return;
      }

      // As in the object overload, the most recent link at this number decides which instances are
      // forked, and the forks join the working group only after the scan.
      ModelLink lastAdded = getLastAddedLink(newLinkNumber);
      List duplicatedInstances = new LinkedList();
      Iterator iter = getInProcessInstancesWorkingGroup().iterator();
      // iterate all instances working group and find all instances, that have same link as last added instance
      while (iter.hasNext()) {
         PatternServerInstance instance = (PatternServerInstance) iter.next();
         if (instance.contains(newLinkNumber, lastAdded.getID())) {
            // duplicate all instances that have the same link
            PatternServerInstance duplicatedInstance = duplicateInstance(instance, newLinkNumber, newLink);
            duplicatedInstances.add(duplicatedInstance);
         }
      }
      // add duplicated instances to instances working group
      getInProcessInstancesWorkingGroup().addAll(duplicatedInstances);
   }

   /**
    * Builds a fork for a new object: entries ranked below the new object are copied, an object
    * entry of equal rank is replaced by the new object, and higher-ranked entries are dropped.
    * With objects ranked 1, 2 and 3, links ranked 1 and 3, and a new object ranked 2, the fork
    * holds the old object at 1, the new object at 2 and the link at 1.
    */
   private PatternServerInstance duplicateInstance(PatternServerInstance instance, PatternElementNumber newObjectNumber,
                                                   ModelObject newObject) {
      PatternServerModifiableInstance duplicatedInstance = TqlResultServerFactory.createInstance();

      Integer newNodeEnumeration = getElementNumberEnumeration(newObjectNumber);
      ReadOnlyIterator iter = instance.getObjectResultEntryIterator();
      while (iter.hasNext()) {
         ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) iter.next();
         PatternElementNumber resultEntryNumber = resultEntry.getElementNumber();
         Integer resultEntryNodeEnumeration = getElementNumberEnumeration(resultEntryNumber);
         // Only the entry's rank decides whether it is copied; the source instance itself is not
         // changed.
         if (resultEntryNodeEnumeration.intValue() < newNodeEnumeration.intValue()) {
            duplicatedInstance.addObject(resultEntryNumber, instance.getObject(resultEntryNumber));
         }
         // The replacement is stored under the entry's own element number, whose rank matches the
         // new object's number.
         if (resultEntryNodeEnumeration.intValue() == newNodeEnumeration.intValue()) {
            duplicatedInstance.addObject(resultEntryNumber, newObject);
         }
      }

      // Links ranked equal to the new object are not copied; only links strictly below its rank
      // carry over.
      iter = instance.getLinkResultEntryIterator();
      while (iter.hasNext()) {
         ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) iter.next();
         PatternElementNumber resultEntryNumber = resultEntry.getElementNumber();
         Integer resultEntryNodeEnumeration = getElementNumberEnumeration(resultEntryNumber);
         if (resultEntryNodeEnumeration.intValue() < newNodeEnumeration.intValue()) {
            duplicatedInstance.addLink(resultEntryNumber, instance.getLink(resultEntryNumber));
         }
      }
      return duplicatedInstance;
   }

   /**
    * Link counterpart of the object fork: objects and links ranked below the new link are copied,
    * a link of equal rank is replaced by the new link, and any object at or above that rank is
    * dropped.
    */
   private PatternServerInstance duplicateInstance(PatternServerInstance instance, PatternElementNumber newLinkNumber,
                                                   ModelLink newLink) {
      PatternServerModifiableInstance duplicatedInstance = TqlResultServerFactory.createInstance();

      Integer newNodeEnumeration = getElementNumberEnumeration(newLinkNumber);
      ReadOnlyIterator iter = instance.getObjectResultEntryIterator();
      while (iter.hasNext()) {
         ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) iter.next();
         PatternElementNumber resultEntryNumber = resultEntry.getElementNumber();
         Integer resultEntryNodeEnumeration = getElementNumberEnumeration(resultEntryNumber);
         if (resultEntryNodeEnumeration.intValue() < newNodeEnumeration.intValue()) {
            duplicatedInstance.addObject(resultEntryNumber, instance.getObject(resultEntryNumber));
         }
      }

      iter = instance.getLinkResultEntryIterator();
      while (iter.hasNext()) {
         ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) iter.next();
         PatternElementNumber resultEntryNumber = resultEntry.getElementNumber();
         Integer resultEntryNodeEnumeration = getElementNumberEnumeration(resultEntryNumber);
         if (resultEntryNodeEnumeration.intValue() < newNodeEnumeration.intValue()) {
            duplicatedInstance.addLink(resultEntryNumber, instance.getLink(resultEntryNumber));
         }
         // Only a link entry can be replaced here, so the fork ends at the new link's rank.
         if (resultEntryNodeEnumeration.intValue() == newNodeEnumeration.intValue()) {
            duplicatedInstance.addLink(resultEntryNumber, newLink);
         }
      }
      return duplicatedInstance;
   }
}
