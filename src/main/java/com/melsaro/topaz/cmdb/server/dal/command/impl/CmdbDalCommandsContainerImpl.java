/*
 * Keeps DAL commands in an ArrayList in the order they were added, with duplicates and nulls kept,
 * and returns them through the list's own iterator.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommandsContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is a concrete Dal Commands Container implementation
 */
class CmdbDalCommandsContainerImpl implements CmdbDalCommandsContainer
{
   private List _commands = null;

   CmdbDalCommandsContainerImpl()
   {
      _commands = new ArrayList();
   }

   public void addCommand(CmdbDalCommand command)
   {
      _commands.add(command);
   }

   /**
    * The iterator walks the live list, so adding a command during iteration fails fast with
    * ConcurrentModificationException on the next step.
    */
   public Iterator getCommandsIterator()
   {
      return _commands.iterator();
   }

   public String toString()
   {
      return _commands.toString();
   }
}
