package com.melsaro.optane.core.jobs;

import com.melsaro.optane.core.CTdException;

/**
 * A task run by the job manager, at the times its policy gives.
 */
public interface IJob
{
	/**
	 * @return the name the job manager knows the job by
	 */
	String getName();

	/**
	 * Runs the job once.
	 * @param policy the policy that scheduled this run
	 */
	void perform(CJobPolicy policy) throws CTdException;
}
