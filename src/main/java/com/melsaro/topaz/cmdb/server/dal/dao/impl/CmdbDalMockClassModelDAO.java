/*
 * Stands in for a class model DAO: each method shown does nothing but write a debug line when
 * debug logging is enabled. Class, qualifier, valid link and type definition changes, as well as
 * the diffs passed to update, are discarded, and commit and rollback have no effect.
 * getClassModelDefinition returns null, so a caller that reads the model back receives nothing.
 * The logger is created once during class loading from the Class object that classForName resolves
 * by name and caches in mockClassModelDAOClass.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * Mock class model DAO.
 */
public class CmdbDalMockClassModelDAO extends CmdbDalAbstractMockDAO implements CmdbDalClassModelDAO {

	/**
	 * When this initializer runs during class loading, mockClassModelDAOClass still holds its
	 * default null. The lookup branch therefore runs and stores the resolved Class before
	 * LogFactory receives it.
	 */
	private static Log _logger = LogFactory.getEasyLog(((CmdbDalMockClassModelDAO.mockClassModelDAOClass == null)
		 ? (CmdbDalMockClassModelDAO.mockClassModelDAOClass = classForName("com.melsaro.topaz.cmdb.server.dal.dao.impl.CmdbDalMockClassModelDAO"))
		 : CmdbDalMockClassModelDAO.mockClassModelDAOClass));

	public CmdbDalMockClassModelDAO(LocalEnvironment localEnvironment) {
		super(localEnvironment);
	}


	/**
	 * No transaction is held, so commit and rollback only log and leave nothing to apply or undo.
	 */
	public void commit() {
		if (_logger.isDebugEnabled())
			_logger.debug("mock class model: commit");
	}

	public void rollback() {
		if (_logger.isDebugEnabled())
			_logger.debug("mock class model: rollback");
	}

	public void addClassQualifierDef(CmdbClassQualifierDef classQualifier) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock class model: addClassQualifierDef");
	}

	public void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock class model: addMethodQualifierDef");
	}

	public void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifier) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock class model: addAttributeQualifierDef");
	}

	/**
	 * Returns null instead of a definition, because nothing passed to the add or update methods is
	 * kept.
	 */
	public CmdbClassModelDefinition getClassModelDefinition() {
		if (_logger.isDebugEnabled())
			_logger.debug("mock class model: getClassModelDefinition");
		return null;
	}

	/**
	 * The class is neither stored nor checked, so a later getClassModelDefinition does not reflect
	 * it.
	 */
	public void addClass(CmdbClass cmdbClass) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock class model: addClass");
	}

	public void removeClass(String className) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock class model: removeClass");
	}

	public void updateClass(CmdbClass cmdbClass) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock class model: updateClass");
	}

	public void addValidLink(CmdbValidLink validLink) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock class model: addValidLink");
	}

	public void removeValidLink(CmdbValidLink validLink) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock class model: removeValidLink");
	}

	public void addTypeDef(CmdbTypeDef typeDef) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock class model: addTypeDef");
	}

	public void updateTypeDef(CmdbTypeDef typeDef) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock class model: updateTypeDef");
	}

	public void removeTypeDef(CmdbTypeDef typeDef) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock class model: removeTypeDef");
	}

	/**
	 * The diffs are ignored entirely. A caller cannot tell from this method whether any change was
	 * applied.
	 */
	public void update(ClassModelDiffs classModelDiffs) {
		if (_logger.isDebugEnabled())
			_logger.debug("mock class model: update");
	}

	/**
	 * Filled by the _logger initializer during class loading. It is declared without an
	 * initializer, so it stays at the value that initializer stored.
	 */
	static Class mockClassModelDAOClass;
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError with the same message. A
	 * static field initializer cannot throw a checked exception, so the missing class surfaces as
	 * an Error during class initialization.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
