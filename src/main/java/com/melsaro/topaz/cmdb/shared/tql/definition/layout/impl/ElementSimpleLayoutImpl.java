/*
 * Implements a flat element layout as the key set inherited from ObjectLayoutImpl, plus a lazily
 * created list of qualifier names and an all-layer flag. Keys and qualifiers are added and removed
 * here. isOneOfPropertiesIn treats a property as selected when its key is listed or, given a class
 * model, when its attribute carries one of the qualifiers. getFlatLayout turns the qualifiers into
 * explicit keys for one class. Because this layout is type-independent, the type lookups return
 * the same object for every class. equals, toString and getDigest all depend on the same three
 * parts: flag, qualifiers and keys.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.object.layout.impl.ObjectLayoutImpl;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

public class ElementSimpleLayoutImpl extends ObjectLayoutImpl implements ElementSimpleLayout {
	/**
	 * Stays null until the first qualifier is added; every reader treats null as "no qualifiers".
	 */
	protected ArrayList _qulifireNames;
	/**
	 * When true, the layout selects every property, and the key and qualifier checks are skipped.
	 */
	protected boolean _isAllLayer;

	/**
	 * The list is created on first use, and adding the same name twice stores it twice.
	 */
	public void addPropertiesQulifiers(String qulifierName) throws TqlException {
		if (this.getQulifireNames() == null)
			this.setQulifireNames(new ArrayList());

		getQulifireNames().add(qulifierName);
	}

	/**
	 * With no list this does nothing; otherwise ArrayList.remove drops only the first matching
	 * entry.
	 */
	public void removePropertiesQulifiers(String qulifierName)
			throws TqlException {
		if (getQulifireNames() == null)
			return;
		getQulifireNames().remove(qulifierName);
	}

	public ReadOnlyIterator getQulifierNamesIterator() {
		if (getQulifireNames() == null)
			return EmptyIterator.getInstance();
		return new ReadOnlyIteratorImpl(getQulifireNames().iterator());
	}


	public boolean contains(String key) {
		return super.contains(key);
	}

	protected ArrayList getQulifireNames() {
		return _qulifireNames;
	}

	protected void setQulifireNames(ArrayList qulifireNames) {
		_qulifireNames = qulifireNames;
	}

	public boolean isAllLayer() {
		return _isAllLayer;
	}

	public void setAllLayer(boolean allLayer) {
		_isAllLayer = allLayer;
	}

	/**
	 * Only simple layouts can be merged into a simple layout; a type layout is rejected with
	 * TqlException.
	 */
	public void addLayout(ElementLayout other) throws TqlException {
		if (!(other instanceof ElementSimpleLayout))
			throw new TqlException("can't add to simple layout other layouts!");

		this.append((ElementSimpleLayout) other);
	}

	/**
	 * Copies only the keys that are missing, so existing order is kept and no duplicates appear;
	 * for example, {a,b} appended with {b,c} gives {a,b,c}. The other layout's qualifiers and
	 * all-layer flag are not copied.
	 */
	public void append(ElementSimpleLayout other) {
		ReadOnlyIterator itr = other.getKeysIterator();
		while (itr.hasNext()) {
			String property = (String) itr.next();
			if (!this.contains(property))
				this.addKey(property);
		}

	}

	/**
	 * This method tells if at least one of the properties iterator is defined
	 * in the layout, taking in to consideration also the properties qulifier.
	 */
	public boolean isOneOfPropertiesIn(String type, ReadOnlyIterator properties) {
		// Passes a null class model, so this form matches by key only.
		return isOneOfPropertiesIn(type, properties, null);
	}

	/**
	 * Each key must be an attribute of the condition's class, including inherited attributes from
	 * getAllAttributes; the first key that is not throws. Qualifier names are not checked here.
	 */
	public void validate(CmdbClassModel classModel,
			ElementClassCondition classCondition) throws TqlValidationException {
		String className = classCondition.getClassName();
		CmdbClass elementClass = classModel.getClass(className);
		ReadOnlyIterator itr = this.getKeysIterator();
		while (itr.hasNext()) {
			String key = (String) itr.next();
			if (!elementClass.getAllAttributes().hasAttribute(key)) {
				throw new TqlValidationException("Layout property :" + key
						+ " is not part of class: " + className,
						ErrorCode.INVALID_PROPERTY_IN_LAYOUT);
			}

		}
	}

	/**
	 * Treats a null list and an empty list the same way, since removing every qualifier leaves an
	 * empty list behind.
	 */
	public boolean hasQulifiesrs() {
		return this.getQulifireNames() != null
				&& this.getQulifireNames().size() > 0;
	}

	public boolean hasQualifier(String qualifierName) {
		if (getQulifireNames() == null)
			return false;
		return (getQulifireNames().contains(qualifierName));
	}

	/**
	 * This method tells if at least one of the properties iterator is defined
	 * in the layout, taking in to consideration also the properties qulifier.
	 */
	public boolean isOneOfPropertiesIn(String className,
			ReadOnlyIterator properties, CmdbClassModel classModel) {

		// The all-layer flag answers true before the iterator is read, even when the iterator is
		// empty.
		if (isAllLayer())
			return true;

		// Consumes the caller's iterator and stops at the first match, so a true result can leave
		// some properties unread.
		while (properties.hasNext()) {
			CmdbProperty property = (CmdbProperty) properties.next();
			if (this.contains(property.getKey()))
				return true;

			// check if has a qulifier
			if (hasQulifiesrs() && classModel != null) {
				ReadOnlyIterator qulifierItr = getQulifierNamesIterator();
				while (qulifierItr.hasNext()) {
					String quliferName = (String) qulifierItr.next();
					// Qualifiers are checked only when a class model is given. The
					// one-argument-less overload passes null, so only keys are matched
					// there.
					if (classModel.getClass(className).getAttributeByName(
							property.getKey()).hasQualifier(quliferName))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns this same object when there is nothing to expand, so callers must not change the
	 * result. Otherwise it builds a new layout holding this layout's keys plus every attribute of
	 * the class that carries any qualifier. For example, keys {name} with a qualifier matching
	 * attributes {name, size} give {name, size}. The new layout has no qualifiers and no all-layer
	 * flag.
	 */
	public ElementSimpleLayout getFlatLayout(CmdbClassModel classModel, String className) {
		if (!this.hasQulifiesrs()||isAllLayer())
			return this;

		// create a new flatted layout

		ElementSimpleLayout flattenLayout = PatternLayoutFactory
				.createElementSimpleLayout();
		flattenLayout.append(this);
		ReadOnlyIterator iter = this.getQulifierNamesIterator();
		while (iter.hasNext()) {
			String qualifierName = (String) iter.next();
			CmdbAttributes qualifierAttributes = classModel
					.getClass(className).getAttributesByQualifier(
							qualifierName);
			ReadOnlyIterator attributesIter = qualifierAttributes.getIterator();
			while (attributesIter.hasNext()) {
				CmdbAttribute attribute = (CmdbAttribute) attributesIter.next();
				String attributeName = attribute.getName();
				if (!flattenLayout.contains(attributeName))
					flattenLayout.addKey(attributeName);
			}
		}
		return flattenLayout;

	}
	
	/**
	 * The digest is built from toString, so two layouts with equal text get equal digests, and an
	 * all-layer layout's digest ignores its keys.
	 */
	public CmdbDigest getDigest() {
		return CmdbDigestFactory.generateDigest(this.toString());
	}

	/**
	 * A simple layout applies to every class, so the type and the class model are ignored.
	 */
	public ElementSimpleLayout getTypeLayout(String type, CmdbClassModel cmdbClassModel) {
		return this;
	}

	public ElementSimpleLayout getTypeLayout(String type) {
		return this;
	}

	/**
	 * Answers true for any type, because this one layout serves every class.
	 */
	public boolean hasLayout(String type) {
		return true;
	}

	/**
	 * Equality needs the same all-layer flag, the same qualifier lists and the same key sets.
	 * Qualifier lists are compared in order, so [A,B] and [B,A] differ, and a null list differs
	 * from an empty one.
	 */
	public boolean equals(Object o) {
		if (this == o)
			return true;

		if (o == null)
			return false;

		if (!(o instanceof ElementSimpleLayoutImpl))
			return false;

		ElementSimpleLayoutImpl other = (ElementSimpleLayoutImpl) o;
		
		if (other.isAllLayer() != this.isAllLayer())
			return false;
		
		if (other._qulifireNames != null
				&& this._qulifireNames != null
				&& !other._qulifireNames.equals(_qulifireNames))
			return false;
		
		if ((other._qulifireNames == null && this._qulifireNames != null)
				|| (this._qulifireNames == null && other._qulifireNames != null))
			return false;
		
		// Checking containment in both directions compares the key sets regardless of order.
		if (!this.containsAll(other))
			return false;
		
		if (!other.containsAll(this))
			return false;
		
		return true;
	}

	/**
	 * An all-layer layout prints only its flag, and a layout with qualifiers prints the qualifier
	 * list before its keys.
	 */
	public String toString() {
		if (this.isAllLayer())
			return "[All Layer]";
		if (this.hasQulifiesrs()) {
			return "[Qualifiers: " + getQulifireNames() + "] "
					+ super.toString();
		}
		return super.toString();
	}
}
