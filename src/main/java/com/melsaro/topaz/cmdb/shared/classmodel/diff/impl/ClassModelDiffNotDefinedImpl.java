/*
 * Represents a change that fits no specific diff kind, carrying only a text message; accept passes
 * that message to the subscriber's notDefinedDiff callback.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffNotDefinedImpl
		extends AbstractClassModelDiff
{
	/**
	 * Assigned once, in the constructor, through setMessage, which rejects null.
	 */
	private String _message;

	ClassModelDiffNotDefinedImpl(String message)
	{
		super();

		setMessage(message);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
	{
		classModelDiffSubscriber.notDefinedDiff(getMessage());
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();

		buff.append("Not Defined Diff. ").append("Message [").append(getMessage()).append("].");

		return buff.toString();
	}

	public int hashCode()
	{
		// Uses only this type's name, so every instance hashes alike, in line with equals, which
		// compares no fields.
		return "ClassModelDiffNotDefinedImpl".hashCode() * 19;
	}

	public boolean equals(Object obj)
	{
		if (super.equals(obj))
			return true;

		if (obj == null)
			return false;

		if (!(obj instanceof ClassModelDiffNotDefinedImpl))
			return false;

		return true;
	}

	private String getMessage()
	{
		return _message;
	}

	private void setMessage(String message)
	{
		// Rejecting null here makes construction fail instead of a later toString or callback
		// getting null.
		if (message == null)
			throw new IllegalArgumentException("message was null");

		_message = message;
	}
}
