/*
 * Turns one pattern's calculated result change (added, removed and updated entries) into change
 * notifications published asynchronously to the PQL_RESULT subsystem. addChanges first consults
 * shouldSendNotification, which returns true unless a subclass overrides it. It then sends either
 * a single chunk notification carrying only the pattern and version, or one result map per
 * non-empty change kind that keeps only entries whose pattern element is visible. deployChanges
 * gathers the add, remove and update elements into one CmdbChanges and submits it as a single
 * asynchronous operation. register and unRegister maintain a set of pattern IDs that subclasses
 * can reach through getRegisterd.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlNotificationManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandPublishChanges;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeAddElement;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeRemoveElement;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeUpdateElement;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlNotificationDataFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.EmptyTqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.LinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashSet;
import java.util.NoSuchElementException;

class TqlNotificationManagerImpl extends AbstractSubsystemManager
  implements TqlNotificationManager
{
  /**
   * Raw set of pattern IDs maintained by register and unRegister; as a HashSet it ignores
   * duplicate registrations, and removing an ID that was never added leaves it unchanged.
   */
  HashSet _registerd = new HashSet();

  public TqlNotificationManagerImpl(LocalEnvironment localEnvironment) {
    super(localEnvironment);
  }

  public void startUp() {
    CmdbLogFactory.getCMDBInfoLog().info("Tql Notification Manager started up properly !!!");
  }

  public void shutdown()
  {
  }

  public void register(CmdbPatternID patternId) {
    this._registerd.add(patternId);
  }

  public void unRegister(CmdbPatternID patternId) {
    this._registerd.remove(patternId);
  }

  /**
   * Delegates to the model collection's own conversion; this manager is passed into
   * TqlResultChange.getObjects and getLinks while added entries are collected.
   */
  protected CmdbObjects getObjects(ModelObjects objects) {
    return objects.toCmdbObjects();
  }

  protected CmdbLinks getLinks(ModelLinks objects) {
    return objects.toCmdbLinks();
  }

  /**
   * Override hook: when it returns false, addChanges returns before any map is built or anything
   * is published.
   */
  protected boolean shouldSendNotification(Pattern pattern)
  {
    return true;
  }

  protected HashSet getRegisterd() {
    return this._registerd;
  }

  /**
   * Entry point for one recalculation of a pattern; any of the three change arguments may be null
   * or empty, and each such kind is left out of the published changes.
   */
  public void addChanges(Pattern pattern, CmdbVersion version, TqlResultChange added, TqlResultChange removed, TqlResultChange updated)
  {
    if (!shouldSendNotification(pattern)) {
      return;
    }

    // Decided before any per-entry work, so a first version or an oversized change skips iterating
    // the entries entirely.
    boolean isToSendChunkNotification = isToSendChunkNotification(added, removed, updated, version);

    if (isToSendChunkNotification) {
      sendChunkNotification(pattern, version);
    } else {
      TqlChangeAddElement changeAdd = null;
      TqlChangeRemoveElement changeRemove = null;
      TqlChangeUpdateElement changeUpdate = null;

      // A null or zero-size change leaves changeAdd null, and deployChanges then leaves it out.
      if ((added != null) && (added.size() != 0)) {
        TqlModifiableResultMap map = TqlResultFactory.createModifiableResultMap();

        ReadOnlyIterator enteries = added.getObjectResultEntryIterator();
        while (enteries.hasNext()) {
          ResultEntry resEntry = (ResultEntry)enteries.next();

          PatternElementNumber elementnumber = resEntry.getElementNumber();

          // Entries whose element number is missing from the pattern get a visible substitute
          // node, so they are kept rather than skipped or failing on a null element.
          PatternElement patternElement = getPatternElementEvenIfNotExist(pattern, elementnumber);
          ElementLayout elementlayout;
          if (!patternElement.isVisible()) {
            continue;
          }
          // Added objects are resolved with their element layout and pattern element, whereas the
          // removed branch fetches entries by element number alone.
          elementlayout = pattern.getLayout().getElementLayout(elementnumber);

          // This manager is handed to the result change together with the layout and element,
          // which it uses to build the CmdbObjects added under this element number.
          CmdbObjects objects = added.getObjects(elementnumber, elementlayout, this, patternElement);
          map.addObjects(elementnumber, objects);
        }

        // Links are collected into the same map after all objects, each under its own element
        // number.
        ReadOnlyIterator linkenteries = added.getLinkResultEntryIterator();

        while (linkenteries.hasNext()) {
          ResultEntry resEntry = (ResultEntry)linkenteries.next();

          PatternElementNumber elementnumber = resEntry.getElementNumber();

          PatternElement linkDef = getPatternElementEvenIfNotExist(pattern, elementnumber);
          if (!linkDef.isVisible()) {
            continue;
          }

          ElementLayout elementlayout = pattern.getLayout().getElementLayout(elementnumber);

          CmdbLinks links = added.getLinks(elementnumber, elementlayout, this, linkDef);

          map.addLinks(elementnumber, links);
        }
        // The add change wraps the map even when every entry was invisible and the map stayed
        // empty, because only a null or empty input change skips this step.
        changeAdd = new TqlChangeAddElement(pattern, map, version);
      }

      if ((removed != null) && (removed.size() != 0)) {
        TqlModifiableResultMap map = TqlResultFactory.createModifiableResultMap();

        ReadOnlyIterator enteries = removed.getObjectResultEntryIterator();
        while (enteries.hasNext()) {
          ResultEntry resEntry = (ResultEntry)enteries.next();

          PatternElementNumber elementnumber = resEntry.getElementNumber();

          PatternElement node = getPatternElementEvenIfNotExist(pattern, elementnumber);
          CmdbObjects objects;
          if (!node.isVisible()) {
            continue;
          }

          // Removed entries need no layout lookup; they are read by element number only.
          objects = removed.getObjects(elementnumber);
          map.addObjects(elementnumber, objects);
        }

        ReadOnlyIterator linkenteries = removed.getLinkResultEntryIterator();

        while (linkenteries.hasNext()) {
          ResultEntry resEntry = (ResultEntry)linkenteries.next();
          PatternElementNumber elementnumber = resEntry.getElementNumber();

          PatternElement linkDef = getPatternElementEvenIfNotExist(pattern, elementnumber);

          if (!linkDef.isVisible()) {
            continue;
          }

          CmdbLinks links = removed.getLinks(elementnumber);
          map.addLinks(elementnumber, links);
        }
        // Built from the same version as the other change elements, so all three describe one
        // result version.
        changeRemove = new TqlChangeRemoveElement(pattern, map, version);
      }

      if ((updated != null) && (updated.size() != 0))
      {
        TqlModifiableResultMap map = TqlResultFactory.createModifiableResultMap();

        ReadOnlyIterator objectenteries = updated.getObjectResultEntryIterator();

        while (objectenteries.hasNext()) {
          ResultEntry resEntry = (ResultEntry)objectenteries.next();

          PatternElementNumber elementnumber = resEntry.getElementNumber();

          PatternElement node = getPatternElementEvenIfNotExist(pattern, elementnumber);

          if (!node.isVisible()) {
            continue;
          }

          // Unlike the added branch, updated entries without a layout for their element number are
          // dropped here rather than passed on.
          ElementLayout elementlayout = pattern.getLayout().getElementLayout(elementnumber);

          if (elementlayout == null)
            continue;
          CmdbObjects objects = updated.getObjects(elementnumber);

          map.addObjects(elementnumber, objects);
        }

        ReadOnlyIterator linkenteries = updated.getLinkResultEntryIterator();
        while (linkenteries.hasNext()) {
          // Cast to LinkResultEntry, so this iterator must yield link entries or a
          // ClassCastException is thrown.
          LinkResultEntry resEntry = (LinkResultEntry)linkenteries.next();

          PatternElementNumber elementnumber = resEntry.getElementNumber();

          PatternElement linkDef = getPatternElementEvenIfNotExist(pattern, elementnumber);
          if (!linkDef.isVisible()) {
            continue;
          }

          ElementLayout elementlayout = pattern.getLayout().getElementLayout(elementnumber);
          if (elementlayout == null) {
            continue;
          }
          CmdbLinks links = updated.getLinks(elementnumber);
          map.addLinks(elementnumber, links);
        }
        changeUpdate = new TqlChangeUpdateElement(pattern, map, version);
      }

      // Always publish something, even when nothing visible changed
      if ((changeAdd == null) && (changeRemove == null) && (changeUpdate == null))
      {
        // The shared empty result map is used, so the published add change carries the pattern and
        // version but no entries.
        changeAdd = new TqlChangeAddElement(pattern, EmptyTqlResultMap.getInstance(), version);
      }
      // A null argument tells deployChanges to skip that change kind.
      deployChanges(changeAdd, changeRemove, changeUpdate);
    }
  }

  // The first result version, or a change set above the configured size, is sent as a chunk notification
  private boolean isToSendChunkNotification(TqlResultChange added, TqlResultChange removed, TqlResultChange updated, CmdbVersion cmdbVersion)
  {
    // Example: result version number 1 returns true before any size is computed; otherwise, with
    // the default limit of 50000, changes of 30000 added, 15000 removed and 10000 updated sum to
    // 55000 and return true, while a sum of exactly 50000 returns false.
    if (cmdbVersion.getResultVersion().getVersionNumber() == 1L) {
      return true;
    }
    // Read from local settings on every call; 50000 applies only when the setting is absent.
    int maxChunkSize = getLocalSettings().getInt("tql.resultutils.chunk.maxnotificationsize", 50000);

    int changesSize = getChangeSize(added, removed, updated);
    boolean isToSendChunkNotification = changesSize > maxChunkSize;
    return isToSendChunkNotification;
  }

  // Falls back to a visible generic object node when the pattern has no such element
  private PatternElement getPatternElementEvenIfNotExist(Pattern pattern, PatternElementNumber elementnumber)
  {
    ElementCondition elementCondition = null;
    // When the element exists it is returned as defined, so its own visibility decides whether
    // callers keep the entry.
    if (hasElement(pattern, elementnumber)) {
      return pattern.getPatternGraph().getDefinitionElement(elementnumber);
    }
    elementCondition = PatternConditionFactory.createElementCondition("object", true);
    // A fresh node is built on every call for that element number, and the pattern graph itself is
    // left unchanged here.
    PatternNode patternNode = PatternGraphFactory.createPatternNode(elementnumber, elementCondition, true, null);
    return patternNode;
  }

  /**
   * Treats both a null lookup result and a NoSuchElementException from the graph as the element
   * being absent.
   */
  private boolean hasElement(Pattern pattern, PatternElementNumber elementNumber){
    try{
      PatternElement patternElement = pattern.getPatternGraph().getDefinitionElement(elementNumber);
      return patternElement != null;
    }catch(NoSuchElementException e){
      return false;
    }
  }

  /**
   * Sums the sizes of the non-null changes, counting a null change as zero; for example sizes 3,
   * null and 4 give 7.
   */
  private int getChangeSize(TqlResultChange added, TqlResultChange removed, TqlResultChange updated)
  {
    int changesSize = 0;
    if (added != null) {
      changesSize += added.size();
    }
    if (removed != null) {
      changesSize += removed.size();
    }
    if (updated != null) {
      changesSize += updated.size();
    }

    return changesSize;
  }

  private void sendChunkNotification(Pattern pattern, CmdbVersion version)
  {
    // The chunk notification is built from only the pattern and version, so none of the change
    // entries are sent.
    TqlNotificationData chunkNotification = TqlNotificationDataFactory.createChunkNotification(pattern, version);

    CmdbChanges changes = CmdbChangeFactory.createCmdbChangesForOneChange(chunkNotification);

    // Same target subsystem and command type as deployChanges, but wrapping exactly one change.
    DeploymentCommandPublishChanges deploy = new DeploymentCommandPublishChanges(CmdbConstants.Subsystem.PQL_RESULT, changes);

    executeAsynchronousOperation(deploy);
  }

  /**
   * Adds the non-null elements in the order add, remove, update and publishes them as one command;
   * when all three are null an empty change set is still submitted.
   */
  protected void deployChanges(TqlChangeAddElement added, TqlChangeRemoveElement removed, TqlChangeUpdateElement updated)
    throws CmdbResponseException
  {
    CmdbChanges changes = CmdbChangeFactory.createCmdbChanges();
    if (added != null)
      changes.add(added);
    if (removed != null)
      changes.add(removed);
    if (updated != null) {
      changes.add(updated);
    }
    DeploymentCommandPublishChanges deploy = new DeploymentCommandPublishChanges(CmdbConstants.Subsystem.PQL_RESULT, changes);
    executeAsynchronousOperation(deploy);
  }
}
