/*
 * Public entry point for building class-model changes. It offers nine static methods, one for each
 * of add, update and remove on each of three subjects: class definitions, type defs and valid
 * links. Each method returns the package-private concrete change as a plain CmdbChange. Callers
 * therefore depend only on that interface and on execute. A null argument makes every method throw
 * IllegalArgumentException, because each constructor passes the argument through a base setter
 * that rejects null.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.change.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

public final class ClassModelChangeFactory 
{

	/**
	 * Calling execute on the result invokes onAddClass with this same definition.
	 */
	public static CmdbChange createAddClassChange(CmdbClassDefinition cmdbClass)
	{
		return new ClassModelChangeAddClass(cmdbClass);
	}


	public static CmdbChange createUpdateClassChange(CmdbClassDefinition cmdbClass)
	{
		return new ClassModelChangeUpdateClass(cmdbClass);
	}

	public static CmdbChange createRemoveClassChange(CmdbClassDefinition cmdbClass)
	{
		return new ClassModelChangeRemoveClass(cmdbClass);
	}


	/**
	 * The returned change later reports this type def through onAddTypeDef.
	 */
	public static CmdbChange createAddTypeDefChange(CmdbTypeDef typeDef)
	{
		return new ClassModelChangeAddTypeDef(typeDef);
	}


	public static CmdbChange createUpdateTypeDefChange(CmdbTypeDef typeDef)
	{
		return new ClassModelChangeUpdateTypeDef(typeDef);
	}

	public static CmdbChange createRemoveTypeDefChange(CmdbTypeDef typeDef)
	{
		return new ClassModelChangeRemoveTypeDef(typeDef);
	}


	/**
	 * The returned change later reports this valid link through onAddValidLink.
	 */
	public static CmdbChange createAddValidLinkChange(CmdbValidLink validLink)
	{
		return new ClassModelChangeAddValidLink(validLink);
	}


	public static CmdbChange createUpdateValidLinkChange(CmdbValidLink validLink)
	{
		return new ClassModelChangeUpdateValidLink(validLink);
	}

	/**
	 * Calling execute on the result invokes onRemoveValidLink with this link.
	 */
	public static CmdbChange createRemoveValidLinkChange(CmdbValidLink validLink)
	{
		return new ClassModelChangeRemoveValidLink(validLink);
	}



}
