package com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;

/**
 * Represented a named entity.
 */
public abstract class AbstractClassModelNamedEntity extends AbstractClassModelChangeManagementEntity implements ClassModelNamedEntity {
	/**
	 * Name of the managed entity.
      */
    private String _name;

    /**
     * Defines standard constructor.
     */
    protected AbstractClassModelNamedEntity() {
    }

    /**
     * Defines constructor with name argument.
     *
     * @param name Name to create the item with.
     */
    protected AbstractClassModelNamedEntity(String name) {

        // Goes through setName, so a null or empty name throws IllegalArgumentException at
        // construction.
        setName(name);
    }

    /**
     * Defines copy-constructor.
     *
     * @param classModelNamedEntity Copied item.
     */
    protected AbstractClassModelNamedEntity(ClassModelNamedEntity classModelNamedEntity) {
        // Copies the change management flags first, then the name, which is checked again by
        // setName.
        super(classModelNamedEntity);

        setName(classModelNamedEntity.getName());
    }

    // Getters

    /**
     * Gets the name of this named entity.
     * @return name.
     */
    public String getName() {
        return _name;
    }

    // Setters

    /**
     * Sets the name of this named entity.
     * @param name name of the entity; must not be null or empty.
     */
    protected void setName(String name) {
        // Rule: the name is never null or empty once set. The no-argument constructor leaves it
        // null until it is set.
        if ((name == null) || (name.length() == 0)) {
            throw new IllegalArgumentException("name is null or empty !!!");
        }

        _name = name;
    }

	// Overrides
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if ((obj instanceof ClassModelNamedEntity) == false) {
            return false;
        }

        // Equality is the parent's flag comparison plus a name comparison.
        if (super.equals(obj) == false){
            return false;
        }

        ClassModelNamedEntity classModelNamedEntity = (ClassModelNamedEntity) obj;

        if (getName() == null) {
            if (classModelNamedEntity.getName() != null){
                return false;
            }
        }
        else {
            if (getName().equals(classModelNamedEntity.getName()) == false) {
                return false;
            }
        }

        return true;
    }

    /**
     * Adds name.hashCode() * 19 to the parent hash; int overflow simply wraps around.
     */
    @Override
    public int hashCode() {
        int hashcode = super.hashCode();
        if (getName() != null) {
            hashcode += (getName().hashCode() * 19);
        }

        return hashcode;
    }
}
