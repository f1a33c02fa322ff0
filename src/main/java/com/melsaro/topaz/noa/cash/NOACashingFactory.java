package com.melsaro.topaz.noa.cash;

/**
 * There should be just one  NOACash object - this factory makes sure of it.
 */
public class NOACashingFactory {
	/**
	 * Created eagerly at class load, so every caller shares this single NOACash.
	 */
	private static NOACash instance = new NOACash();
	
	public static NOACash getNOACash() {
		return instance;
	}
}
