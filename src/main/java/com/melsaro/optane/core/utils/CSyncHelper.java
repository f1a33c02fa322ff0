/*
 * Lock object and finished flag shared by a caller and ExecutionerThread.
 */
package com.melsaro.optane.core.utils;

class CSyncHelper
{
    boolean m_finishedFlag = false;
}
