/*
 * Turns data-model changes to objects and links into complex DAL commands built by the data-model
 * command factory. Each command is handed to the inherited executeCommand, built with this
 * transaction's command session. Single-item add and remove methods wrap their argument in a new
 * one-element collection and delegate to the bulk method, so one item or many take the same
 * command path. Removing an object by ID alone is refused, and updates exist only in bulk form.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalDataModelTransaction;
import com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl.CmdbDalDataModelCommandFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;

/**
 * This is a concrete implementation for CmdbDalDataModelTransaction
 */
class CmdbDalDataModelTransactionImpl extends CmdbDalAbstractTransaction implements CmdbDalDataModelTransaction
{
   CmdbDalDataModelTransactionImpl(CmdbDalCommandSession commandSession)
   {
      super(commandSession);
   }

   /**
    * Wrapping the object in a one-element CmdbObjects lets addObjects do the work; adding one
    * object yields one add-objects complex command over a collection of size one.
    */
   public void addObject(CmdbObject object)
   {
      CmdbObjects objects = CmdbObjectFactory.createObjects();
      objects.add(object);

      addObjects(objects);
   }

   public void addObjects(CmdbObjects objects)
   {
      executeCommand(CmdbDalDataModelCommandFactory.createAddObjectsComplexCommand(objects, getCommandSession()));
   }

   /**
    * Always throws UnsupportedOperationException, because the remove command is built from object
    * collections; callers must pass the CmdbObject itself instead.
    */
   public void removeObject(CmdbObjectID id)
   {
      throw new UnsupportedOperationException("You can only remove object with the object itself as input !!!");
   }

   public void removeObject(CmdbObject object)
   {
      CmdbObjects objects = CmdbObjectFactory.createObjects();
      objects.add(object);

      removeObjects(objects);
   }

   public void removeObjects(CmdbObjects objects)
   {
      // The remove, update and link-remove commands are built with this transaction's session, like
      // the add commands.
      executeCommand(CmdbDalDataModelCommandFactory.createRemoveObjectsComplexCommand(objects, getCommandSession()));
   }

   public void addLink(CmdbLink link)
   {
      CmdbLinks links = CmdbLinkFactory.createLinks();
      links.add(link);

      addLinks(links);
   }

   public void addLinks(CmdbLinks links)
   {
      executeCommand(CmdbDalDataModelCommandFactory.createAddLinksComplexCommand(links, getCommandSession()));
   }

   public void removeLink(CmdbLink link)
   {
      CmdbLinks links = CmdbLinkFactory.createLinks();
      links.add(link);

      removeLinks(links);
   }

   public void removeLinks(CmdbLinks links)
   {
      executeCommand(CmdbDalDataModelCommandFactory.createRemoveLinksComplexCommand(links, getCommandSession()));
   }

   /**
    * No single-object update exists here; to update one object, pass a one-element collection, as
    * addObject builds internally.
    */
   public void updateObjects(CmdbObjects objects)
   {
      executeCommand(CmdbDalDataModelCommandFactory.createUpdateObjectsComplexCommand(objects, getCommandSession()));
   }

   public void updateLinks(CmdbLinks links)
   {
      executeCommand(CmdbDalDataModelCommandFactory.createUpdateLinksComplexCommand(links, getCommandSession()));
   }
}
