package com.melsaro.topaz.webinfra.tags;

/**
 * <code>IntegratedButtonTag</code> displays an integrated button in Topaz.
 */
public class IntegratedButtonTag extends ButtonTag {

	/**
	 * Same as ButtonTag, except the integrated flag is set for every instance at construction.
	 */
	public IntegratedButtonTag() {
		setIntegratedButton(true);
	}

}
