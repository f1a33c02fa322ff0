package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;

/**
 * This class is responsible to create <code>PatternElementMemento</code> objects ,
 * from <code>CmdbGraph</code> ( those objects would be able to build a corresponding ,
 * <code>CmdbGraph</code> which represents the delivered <code>PatternGraph</code>.)
 *
 */
public class PatternElementMementoFactory
{
   /**
    * create node <code>PatternElementMemento</code>
    * @return node <code>PatternElementMemento</code>
    */
   public static PatternNodeMemento createNodeMemento(DataFactory factory)
   {
      // A new memento is created on every call; nothing is cached.
      return new PatternNodeMemento(factory);
   }

   /**
    * create link <code>PatternElementMemento</code>
    * @return link <code>PatternElementMemento</code>
    */
   public static PatternLinkMemento createLinkMemento(DataFactory factory)
   {
      return new PatternLinkMemento(factory);
   }
}
