/*
 * Implements a type-aware element layout: a default simple layout that applies to every class,
 * plus a lazily created map from class name to a simple layout for that class. Key, qualifier and
 * all-layer operations work only on the default layout. Per-class entries are added with
 * addSimpleLayout. getTypeLayout with a class model merges the entries found along the superclass
 * chain up to "root" and then the default layout. validate checks the default layout against the
 * element's class, and checks each entry against its own class, which must descend from the
 * element's class.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.bean.CmdbMutableBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementTypeLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.HashMap;
import java.util.Iterator;

public class ElementTypeLayoutImpl extends CmdbMutableBean implements
		ElementTypeLayout {

	/**
	 * Maps class name to ElementSimpleLayout; stays null until the first addSimpleLayout call.
	 */
	private HashMap _layoutMap;
	/**
	 * Never null once constructed, because the constructor sets it and the setter rejects null.
	 */
	private ElementSimpleLayout _defaultLayout;

	/**
	 * Package-private, so instances come from PatternLayoutFactory.createTypeLayout.
	 */
	ElementTypeLayoutImpl() {
		setDefaultLayout(PatternLayoutFactory.createElementSimpleLayout());
	}

	public boolean isOneOfPropertiesIn(String type,
			ReadOnlyIterator properties, CmdbClassModel classModel) {

		// The merged layout for the type decides, which includes the type's own keys, its
		// superclasses' keys and the default keys.
		ElementSimpleLayout elementLayout = getTypeLayout(type, classModel);
		return elementLayout.isOneOfPropertiesIn(type, properties, classModel);
	}

	public boolean isEmpty() {
		// A map that was never created counts as empty only when the default layout is empty too.
		if (getLayoutMap() == null) {
			return _defaultLayout == null || _defaultLayout.isEmpty();
		}

		// A map with any entry makes the layout non-empty, even if those entries hold no keys.
		if ((getLayoutMap() != null && getLayoutMap().isEmpty()
				&& (_defaultLayout == null || _defaultLayout.isEmpty()))) {
			return true;
		}

		return false;
	}

	public void validate(CmdbClassModel classModel,
			ElementClassCondition classCondition) throws TqlValidationException {
		// The default layout is checked against the element's own class before any type entry.
		getDefaultLayout().validate(classModel, classCondition);

		// Type entries are allowed only when the element's class condition is derived.
		if (!classCondition.isDerived() && (getLayoutMap() != null)
				&& (!getLayoutMap().isEmpty()))
			throw new TqlValidationException(
					"Can't have type layouts to node that dosn't allow inhertence",
					ErrorCode.INVALID_TYPE_LAYOUT_NODE_LEAF);

		ReadOnlyIterator typeItr = getTypes();
		while (typeItr.hasNext()) {
			String type = (String) typeItr.next();
			if (!classModel.isDescendant(classCondition.getClassName(), type))
				throw new TqlValidationException("Layout for type:" + type
						+ " is invalid for element of type:"
						+ classCondition.getClassName(),
						ErrorCode.INVALID_TYPE_LAYOUT_TYPE_NOT_DERIVED);

			// Each entry is validated as a non-derived condition on its own class, so its keys may
			// use attributes that exist only on that subclass.
			ElementClassCondition typeCondition = PatternConditionFactory
					.createElementClassCondition(type, false);
			ElementSimpleLayout typeLayout = getTypeLayout(type);
			typeLayout.validate(classModel, typeCondition);
		}

	}

	/**
	 * Only the default layout's qualifiers are consulted; qualifiers on type entries are ignored
	 * here.
	 */
	public boolean hasQualifier(String qualifierName) {
		return getDefaultLayout().hasQualifier(qualifierName);
	}

	/**
	 * Unlike hasQualifier, this also looks inside every type entry.
	 */
	public boolean hasQulifiesrs() {
		boolean b = getDefaultLayout().hasQulifiesrs();

		if (b)
			return true;

		if (getLayoutMap() == null)
			return false;

		Iterator itr = getLayoutMap().values().iterator();

		while (itr.hasNext()) {
			ElementSimpleLayout layout = (ElementSimpleLayout) itr.next();
			if (layout.hasQulifiesrs())
				return true;
		}

		return false;
	}

	/**
	 * Qualifiers added here go only to the default layout, never to a type entry.
	 */
	public void addPropertiesQulifiers(String qulifierName) throws TqlException {
		this.getDefaultLayout().addPropertiesQulifiers(qulifierName);

	}

	public void removePropertiesQulifiers(String qulifierName)
			throws TqlException {
		this.getDefaultLayout().removePropertiesQulifiers(qulifierName);
	}

	public void setAllLayer(boolean allLayer) {
		getDefaultLayout().setAllLayer(allLayer);
	}

	public boolean isAllLayer() {
		return getDefaultLayout().isAllLayer();
	}

	public ReadOnlyIterator getQulifierNamesIterator() {
		return getDefaultLayout().getQulifierNamesIterator();
	}

	public boolean contains(String key) {
		return getDefaultLayout().contains(key);
	}

	public void addLayout(ElementLayout other) throws TqlException {
		getDefaultLayout().addLayout(other);
	}

	/**
	 * Keys added here go only to the default layout, so they apply to every type.
	 */
	public void addKey(String key) {
		getDefaultLayout().addKey(key);
	}

	public ReadOnlyIterator getKeysIterator() {
		return getDefaultLayout().getKeysIterator();
	}

	public void append(ElementSimpleLayout other) {
		getDefaultLayout().append(other);

	}

	/**
	 * A second call for the same class replaces the earlier entry.
	 */
	public void addSimpleLayout(String className,
			ElementSimpleLayout elementSimpleLayout) {
		if (getLayoutMap() == null)
			setLayoutMap(new HashMap());

		getLayoutMap().put(className, elementSimpleLayout);
	}

	public ReadOnlyIterator getTypes() {
		if (getLayoutMap() == null || getLayoutMap().size() == 0) {
			return EmptyIterator.getInstance();
		}

		return new ReadOnlyIteratorImpl(getLayoutMap().keySet().iterator());
	}

	/**
	 * Only exact entries are found; inherited entries need the class-model overload. The stored
	 * entry itself is changed by appending the default keys to it, so those keys stay in the entry
	 * for later calls, digests and equality checks.
	 */
	public ElementSimpleLayout getTypeLayout(String type) {
		if (!hasLayout(type))
			throw new IllegalArgumentException(
					type
							+ " has no layout define. In order to get parents' layout you must use the same method with the class model parameter.");

		ElementSimpleLayout simpleLayout = (ElementSimpleLayout) getLayoutMap()
				.get(type);
		simpleLayout.append(getDefaultLayout());
		return simpleLayout;

	}

	public ElementSimpleLayout getTypeLayout(String type,
			CmdbClassModel classModel) {
		// With no entries the default layout object itself is returned, not a copy.
		if ((getLayoutMap() == null) || (getLayoutMap().isEmpty())) {
			return this.getDefaultLayout();
		}

		// A fresh layout collects the result, so the stored entries are not changed here.
		ElementSimpleLayout resultLayout = PatternLayoutFactory
				.createElementSimpleLayout();
		String searchClass = type;

		// walk up the class hierarchy up to the root, collecting type layouts
		while (true) {
			// Example: with entries "ip" {addr} and "root" {name} and default {id}, type "ip"
			// whose chain reaches "root" gives {addr, name, id}. The most specific keys come
			// first.
			if (hasLayout(searchClass)) {
				ElementSimpleLayout simpleLayout = (ElementSimpleLayout) getLayoutMap()
						.get(searchClass);
				resultLayout.append(simpleLayout);
			}

			// The walk stops only at a class named "root", so every type passed in must have a
			// superclass chain that reaches "root".
			if (searchClass.equals("root")) {
				resultLayout.append(getDefaultLayout());
				break;
			}
			searchClass = classModel.getClass(searchClass).getSuperClass();
		}
		return resultLayout;

	}

	public boolean hasLayout(String className) {
		if (getLayoutMap() == null)
			return false;

		 return getLayoutMap().containsKey(className);		
	}

	/**
	 * Flattening works only on a simple layout, so callers must first pick one with getTypeLayout.
	 */
	public ElementSimpleLayout getFlatLayout(CmdbClassModel classModel,
			String className) {
		throw new UnsupportedOperationException(
				"This method is supported only on simple layouts.");
	}

	/**
	 * The digest is built only from the text of the type map, so keys in the default layout do not
	 * change it.
	 */
	public CmdbDigest getDigest() {
		return CmdbDigestFactory.generateDigest("" + this.getLayoutMap());
	}

	/** Internal accesors ************************/

	private HashMap getLayoutMap() {
		return _layoutMap;
	}

	private void setLayoutMap(HashMap layoutMap) {
		if (layoutMap == null)
			throw new IllegalArgumentException("layoutMap was null.");

		_layoutMap = layoutMap;
	}

	private ElementSimpleLayout getDefaultLayout() {
		return _defaultLayout;
	}

	private void setDefaultLayout(ElementSimpleLayout defaultLayout) {
		if (defaultLayout == null)
			throw new IllegalArgumentException("defaultLayout was null.");

		_defaultLayout = defaultLayout;
	}

	/**
	 * Equality compares only the type maps, so two layouts that differ only in their default
	 * layout are equal.
	 */
	public boolean equals(Object o) {
		if (this == o)
			return true;

		if (o == null)
			return false;

		if (!(o instanceof ElementTypeLayout))
			return false;

		ElementTypeLayoutImpl other = (ElementTypeLayoutImpl) o;
		if (!(_layoutMap != null ? _layoutMap.equals(other._layoutMap)
				: other._layoutMap == null))
			return false;
		return true;
	}

	/**
	 * Prints both the type map and the default layout, so the text shows more than equals and
	 * getDigest compare.
	 */
	public String toString() {
		return "Layout Map: " + this.getLayoutMap() + ". Default Layout: "
				+ this.getDefaultLayout();
	}

}
