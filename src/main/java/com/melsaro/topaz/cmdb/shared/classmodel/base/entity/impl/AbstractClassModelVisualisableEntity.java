package com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelVisualisableEntity;

/**
 * The representative abstract class of all visualizable (named , descriptable ...) items.
 */
public abstract class AbstractClassModelVisualisableEntity extends AbstractClassModelNamedEntity implements ClassModelVisualisableEntity {
	/**
     * The displayed name of this visual entity.
     */
	private String _displayName;

	/**
	 * The description of this visual entity.
     */
	private String _description;

    /**
     * Lists the binding factory for this class; the value is read by name and must stay exact.
     */
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

    // Constructors

    protected AbstractClassModelVisualisableEntity() {
    }

    /**
     * The name must be non-empty; the display name and description may be null.
     */
    protected AbstractClassModelVisualisableEntity(String name, String displayName, String description) {
        super(name);
        setDisplayName(displayName);
        setDescription(description);
    }

    protected AbstractClassModelVisualisableEntity(String name) {
        super(name);
    }

    /**
     * Copy-constructor; display name and description are copied only when not null.
     * @param visualisableEntity source entity
     */
    protected AbstractClassModelVisualisableEntity(ClassModelVisualisableEntity visualisableEntity) {
        // Nulls are skipped, so a null field in the source leaves this one null as well.
        super(visualisableEntity);

        if (visualisableEntity.getDisplayName() != null) {
            setDisplayName(visualisableEntity.getDisplayName());
        }

        if (visualisableEntity.getDescription() != null) {
            setDescription(visualisableEntity.getDescription());
        }
    }

    // Getters

    /**
     * Gets the displayed name of this representative abstract class of all visualizable (named , descriptable ...) items.
     * @return displayed name.
     */
    public String getDisplayName() {
        return _displayName;
    }

    /**
     * Gets the description of this representative abstract class of all visualizable (named , descriptable ...) items.
     * @return description.
     */
    public String getDescription() {
        return _description;
    }

    // Setters

    /**
     * Sets the displayed name of this representative abstract class of all visualizable (named , descriptable ...) items.
     * @param displayName displayed name that is different from the actual name.
     */
    protected void setDisplayName(String displayName) {
        _displayName = displayName;
    }

    /**
     * Sets the description of this representative abstract class of all visualizable (named , descriptable ...) items.
     * @param description description of this representative abstract class of all visualizable (named , descriptable ...) items.
     */
    protected void setDescription(String description) {
        _description = description;
    }

    /**
     * Internal method used to do shallow copy from another instance.
     * @param visualisableEntity source entity
     */
    protected void shalowCopy(AbstractClassModelVisualisableEntity visualisableEntity){
        // Copies only the display name and description; the name and flags are left unchanged.
        _displayName = visualisableEntity._displayName;
        _description = visualisableEntity._description;
    }

    /**
     * Adds the display name and description to the name and flag comparison, treating null as
     * equal only to null.
     */
    @Override
    public boolean equals(Object obj) {
		if(obj == this){
			return true;
		}

        if (obj == null) {
            return false;
        }

        if ((obj instanceof ClassModelVisualisableEntity) == false) {
            return false;
        }

        ClassModelVisualisableEntity other = (ClassModelVisualisableEntity) obj;

        if (super.equals(obj) == false) {
            return false;
        }

        if (getDisplayName() == null) {
            if (other.getDisplayName() != null) {
                return false;
            }
        } else if (getDisplayName().equals(other.getDisplayName()) == false) {
            return false;
        }

        if (getDescription() == null) {
            if (other.getDescription() != null) {
                return false;
            }
        } else if (getDescription().equals(other.getDescription()) == false) {
            return false;
        }

        return true;
    }

    /**
     * Each non-null text field adds its hash times 19. Swapping the display name and the
     * description gives the same hash.
     */
    @Override
    public int hashCode() {
        int hashCode = super.hashCode();

        if (getDisplayName() != null) {
            hashCode += getDisplayName().toString().hashCode() * 19;
        }

        if (getDescription() != null) {
            hashCode += getDescription().toString().hashCode() * 19;
        }

        return hashCode;
    }
}
