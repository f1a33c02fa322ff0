package com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelChangeManagementEntity;

/**
 * Represents the ability of the managed entity to be changed by the application.
 */
public abstract class AbstractClassModelChangeManagementEntity implements ClassModelChangeManagementEntity {
	/**
	 * Determines if the entity was created by the factory.
	 */
	private Boolean _createdByFactory;

	/**
	 * Determines if the entity was modified by the application user.
	 */
	private Boolean _modifiedByUser;

    /**
     * Lists the binding factory this class is bound by; the value is read by name, so keep the
     * string as it stands.
     */
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

    /**
     * Creates new instance of the class.
     */
    protected AbstractClassModelChangeManagementEntity(){
        // Defaults for a new entity: created by the factory and not yet modified by the user.
        setCreatedByFactory(Boolean.TRUE);
        setModifiedByUser(Boolean.FALSE);
    }


    /**
	 * Constructor with parameters.
     * @param createdByFactory Value that determines if the entity was created by the factory.
     * @param modifiedByUser Value that determines if the entity was modified by the application user.
     */
    protected AbstractClassModelChangeManagementEntity(Boolean createdByFactory, Boolean modifiedByUser){
		// Values are stored as given, including null; the getters later replace null with their
		// defaults.
		setCreatedByFactory(createdByFactory);
		setModifiedByUser(modifiedByUser);
	}

	/**
	 * Copy-Constructor.
     * @param changeManagementEntity source entity
     */
    protected AbstractClassModelChangeManagementEntity(ClassModelChangeManagementEntity changeManagementEntity){
		// Reads through the source getters, so a null flag on the source arrives here already
		// defaulted.
		setCreatedByFactory(changeManagementEntity.isCreatedByFactory());
		setModifiedByUser(changeManagementEntity.isModifiedByUser());
	}

	// Interface implementation

    /**
     * If the _createdByFactory attribute is null it is treated as created by factory
     * and the attribute is set to true.
     * @return _createdByFactory
     */
    public Boolean isCreatedByFactory() {
        // Reading the flag also writes it: a null field is replaced by TRUE on first read, so this
        // getter never returns null.
        Boolean createdByFactory = _createdByFactory;
        if (createdByFactory == null){
            // unset value defaults to created by factory
            createdByFactory = Boolean.TRUE;
            setCreatedByFactory(createdByFactory);
        }
        return createdByFactory;
    }

    /**
     * If the _modifiedByUser attribute is null it is treated as not modified by user
     * and the attribute is set to false.
     * @return _modifiedByUser
     */
    public Boolean isModifiedByUser() {
        // Same lazy default as isCreatedByFactory, with FALSE; the getter mutates the field and
        // never returns null.
        Boolean modifiedByUser = _modifiedByUser;
        if (modifiedByUser == null){
            // unset value defaults to not modified by user
            modifiedByUser = Boolean.FALSE;
            setModifiedByUser(modifiedByUser);
        }
        return modifiedByUser;
    }

    // Setters

    /**
     * Sets the value that determines if the entity was created by the factory.
     * @param createdByFactory The value that determines if the entity was created by the factory.
     */
    public void setCreatedByFactory(Boolean createdByFactory) {
        _createdByFactory = createdByFactory;
    }

    /**
     * Sets the deep value that determines if the entity was created by the factory.
     * @param createdByFactory The value that determines if the entity was created by the factory.
     */
    public void setDeepCreatedByFactory(Boolean createdByFactory){
        // At this level the deep setter only sets this entity's own flag.
        setCreatedByFactory(createdByFactory);
    }

    /**
     * Sets the value that determines if the entity was modified by the application user.
     * @param modifiedByUser The value that determines if the entity was modified by the application user.
     */
    public void setModifiedByUser(Boolean modifiedByUser) {
        _modifiedByUser = modifiedByUser;
    }

    // Overrides

    @Override
    public boolean equals(Object o) {
        // Compares both flags through the getters of both objects, so a null flag on either side
        // counts as its default. Any ClassModelChangeManagementEntity can match, not only
        // subclasses of this class.
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if ((o instanceof ClassModelChangeManagementEntity) == false) {
            return false;
        }

        ClassModelChangeManagementEntity classModelChangeManagementEntity = (ClassModelChangeManagementEntity) o;
        // The getters never return null here, so in practice only the equals branch runs.
        if (isCreatedByFactory() == null) {
            if (classModelChangeManagementEntity.isCreatedByFactory() != null){
                return false;
            }
        }
        else {
            if (isCreatedByFactory().equals(classModelChangeManagementEntity.isCreatedByFactory()) == false){
                return false;
            }

        }

        if (isModifiedByUser() == null) {
            if (classModelChangeManagementEntity.isModifiedByUser() != null){
                return false;
            }
        }
        else {
            if (isModifiedByUser().equals(classModelChangeManagementEntity.isModifiedByUser()) == false){
                return false;
            }
        }

        return true;
    }

    /**
     * Built from the same defaulted getter values as equals, so objects that are equal get the
     * same hash. For example, TRUE and FALSE give 1231 * 29 + 1237.
     */
    @Override
    public int hashCode() {
        int result = isCreatedByFactory() != null ? isCreatedByFactory().hashCode() : 0;
        result = 29 * result + (isModifiedByUser() != null ? isModifiedByUser().hashCode() : 0);

        return result;
    }
}
