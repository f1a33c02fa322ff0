/*
 * Maps repository keys to the AbstractCmdbMemento that converts them.
 */
package com.melsaro.topaz.cmdb.shared.common.memento.impl;

import java.util.HashMap;

public class MementoRepository extends HashMap
{
}
