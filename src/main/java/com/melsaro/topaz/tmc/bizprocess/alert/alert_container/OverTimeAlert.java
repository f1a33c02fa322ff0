/*
 * Abstract subtype of AlertDefTypeNode that declares no members.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

public abstract class OverTimeAlert extends AlertDefTypeNode
{
}
