/*
 * Checked exception type that adds nothing to Exception.
 */
package com.melsaro.sitescope.ems.hp.protocol;

public class ParserException extends Exception {

}
