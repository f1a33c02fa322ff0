package com.melsaro.infra.mjms;

import java.io.Serializable;

import javax.jms.Topic;

/**
 * A topic of the message bus given by its subject. A request topic carries requests that
 * responders answer; a plain one carries published messages.
 */
public class MjmsTopic implements Topic, Serializable
{
	private final String subject;
	private final boolean request;

	public MjmsTopic(String subject, boolean request)
	{
		this.subject = subject;
		this.request = request;
	}

	public String getTopicName()
	{
		return subject;
	}

	public boolean isRequest()
	{
		return request;
	}

	/**
	 * Two topics with the same subject but a different request flag are unequal.
	 */
	public boolean equals(Object other)
	{
		return other instanceof MjmsTopic && ((MjmsTopic) other).subject.equals(subject)
			&& ((MjmsTopic) other).request == request;
	}

	/**
	 * Hashes the subject only, which stays consistent with equals. A request topic and a plain
	 * topic of the same subject share a hash.
	 */
	public int hashCode()
	{
		return subject.hashCode();
	}

	public String toString()
	{
		return subject;
	}
}
