package com.melsaro.topaz.setmanagementdb.extensions.autoupgrades;

/**
 * Class used to actually modified the database with the possibility
 * of performing custom operations.
 * Every CustomAutoUpgrader has to extend this class and 
 * has to have a no argument constructor since it is
 * instantiated by reflection.
 * 
 * */
public abstract class CustomAutoUpgrader extends AbstractAutoUpgrader
{
	/** Constructor. */
	public CustomAutoUpgrader()
	{
		// init runs from the constructor before the subclass's own field initializers, so it must
		// not depend on them.
		init();
	}
	
	/**
	 * This method will be called from the CustomAutoUpgrader
	 * constructor.
	 * An implementation of this class has to define this method to 
	 * set its version data.
	 * @see AbstractAutoUpgrader#setUpgraderVersion(int, int, int, int, int) 
	 * 
	 */
	protected abstract void init();
}
