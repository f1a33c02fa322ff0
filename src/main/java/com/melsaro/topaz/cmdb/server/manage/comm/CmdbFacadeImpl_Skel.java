/*
 * Receives RMI calls for CmdbFacadeImpl and dispatches them to it. It identifies the operation,
 * reads the single CmdbRequest argument, invokes the matching method on the server object and
 * writes the CmdbResponse back. The operations array and both method hashes must stay aligned with
 * the stub: index 0 is getResponse and index 1 is handleReqest on both sides.
 */
package com.melsaro.topaz.cmdb.server.manage.comm;

import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

/**
 * The skeleton for com.melsaro.topaz.cmdb.server.manage.comm.CmdbFacadeImpl
 *
 */
public final class CmdbFacadeImpl_Skel implements Skeleton
{
	/**
	 * The array order defines the operation numbers used by the switch below and by the stub's
	 * newCall.
	 */
	private static final Operation[] operations =
		{ new Operation("com.melsaro.topaz.cmdb.shared.manage.CmdbResponse getResponse("
				+ "com.melsaro.topaz.cmdb.shared.manage.CmdbRequest)"),
				new Operation("com.melsaro.topaz.cmdb.shared.manage.CmdbResponse handleReqest("
				+ "com.melsaro.topaz.cmdb.shared.manage.CmdbRequest)") };

	/**
	 * Checked against the hash sent with index-based calls. It must equal the stub's
	 * interfaceHash.
	 */
	private static final long interfaceHash = 9072169734142923510L;

	public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception
	{
		// A negative opnum means the call names its method by hash instead of by index. Each known
		// hash maps to its operation number, and any other hash is rejected with
		// UnmarshalException.
		if (opnum < 0)
		{
			if (hash == 7550372349415855032L)
			{
				opnum = 0;
			}
			else
			{
				if (hash == 1499855245204692302L)
				{
					opnum = 1;
				}
				else
				{
					throw new UnmarshalException("invalid method hash");
				}
			}
		}
		else
		{
			// For index-based calls a different interface hash means the caller's stub does not
			// match this skeleton, so the call is refused.
			if (hash != interfaceHash)
			{
				throw new SkeletonMismatchException("interface hash mismatch");
			}
		}

		com.melsaro.topaz.cmdb.server.manage.comm.CmdbFacadeImpl server = (com.melsaro.topaz.cmdb.server.manage.comm.CmdbFacadeImpl) obj;
		switch (opnum)
		{
			case 0: // getResponse(CmdbRequest)
			{
				com.melsaro.topaz.cmdb.shared.manage.CmdbRequest $param_CmdbRequest_1;
				try
				{
					java.io.ObjectInput in = call.getInputStream();
					$param_CmdbRequest_1 = (com.melsaro.topaz.cmdb.shared.manage.CmdbRequest) in
							.readObject();
				}
				catch (java.io.IOException e)
				{
					throw new UnmarshalException("error unmarshalling arguments", e);
				}
				catch (java.lang.ClassNotFoundException e)
				{
					throw new UnmarshalException("error unmarshalling arguments", e);
				}
				finally
				{
					// Releasing the input stream in finally frees it even when unmarshalling
					// fails, and always before the server method runs.
					call.releaseInputStream();
				}
				com.melsaro.topaz.cmdb.shared.manage.CmdbResponse $result = server
						.getResponse($param_CmdbRequest_1);
				try
				{
					// Passing true marks a normal return. Exceptions thrown by the server method
					// propagate out of dispatch to the RMI runtime instead.
					java.io.ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				}
				catch (java.io.IOException e)
				{
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}
			case 1: // handleReqest(CmdbRequest)
			{
				com.melsaro.topaz.cmdb.shared.manage.CmdbRequest $param_CmdbRequest_1;
				try
				{
					java.io.ObjectInput in = call.getInputStream();
					$param_CmdbRequest_1 = (com.melsaro.topaz.cmdb.shared.manage.CmdbRequest) in
							.readObject();
				}
				catch (java.io.IOException e)
				{
					throw new UnmarshalException("error unmarshalling arguments", e);
				}
				catch (java.lang.ClassNotFoundException e)
				{
					throw new UnmarshalException("error unmarshalling arguments", e);
				}
				finally
				{
					call.releaseInputStream();
				}
				com.melsaro.topaz.cmdb.shared.manage.CmdbResponse $result = server
						.handleReqest($param_CmdbRequest_1);
				try
				{
					java.io.ObjectOutput out = call.getResultStream(true);
					out.writeObject($result);
				}
				catch (java.io.IOException e)
				{
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}
			default:
				// Reached only by an index-based call whose opnum is neither 0 nor 1.
				throw new UnmarshalException("invalid method number");
		}
	}

	public Operation[] getOperations()
	{
		// Returns a copy so callers cannot change the shared static array.
		return (Operation[]) operations.clone();
	}
}
