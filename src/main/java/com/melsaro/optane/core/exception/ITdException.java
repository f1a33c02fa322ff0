package com.melsaro.optane.core.exception;

/**
 * Marker interface for exceptions.
 */
public interface ITdException {
}
