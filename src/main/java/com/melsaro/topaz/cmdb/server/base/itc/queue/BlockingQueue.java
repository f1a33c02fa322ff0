/*
 * Combines put and blocking take into one queue contract.
 */
package com.melsaro.topaz.cmdb.server.base.itc.queue;

public interface BlockingQueue extends Puttable, Takable {

}
