/*
 * Receives RMI calls for TrinityRemoteReadingInterfaceImpl and turns each one into a local method
 * call. dispatch first resolves which operation was requested, then reads that operation's
 * arguments from the call's input stream. It then invokes the matching method on the server object
 * and writes the returned value to the result stream. There are two operations: index 0 is
 * applyFilter and index 1 is getRawLastSample. Stream failures are wrapped as UnmarshalException
 * or MarshalException. Exceptions thrown by the server methods are not caught here and propagate
 * out of dispatch.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter;

public final class TrinityRemoteReadingInterfaceImpl_Skel implements java.rmi.server.Skeleton {
    /**
     * The order of this array defines the operation numbers used in dispatch: 0 is applyFilter and
     * 1 is getRawLastSample.
     */
    private static final java.rmi.server.Operation[] operations = {new java.rmi.server.Operation(
            "com.melsaro.am.platform.processing.ble.FilterResultsSet applyFilter(com.melsaro.am.platform.processing.ble.TrinityContextID, java.util.List, com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier, com.melsaro.am.platform.processing.ble.filtering.ResultsFilter)"),
            new java.rmi.server.Operation(
                    "java.util.Map getRawLastSample(com.melsaro.am.platform.processing.ble.TrinityContextID, com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID, com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID)")};

    /**
     * When the caller sends a non-negative operation number, it must also send exactly this
     * interface hash.
     */
    private static final long interfaceHash = 4480848867088200668L;

    /**
     * Returns a copy, so callers cannot change the shared static array.
     */
    public java.rmi.server.Operation[] getOperations() {
        return (java.rmi.server.Operation[]) operations.clone();
    }

    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
            throws java.lang.Exception {
        // A negative operation number means the hash names a single method. Each of the two
        // accepted hashes maps to an operation index, and any other hash is rejected.
        if (opnum < 0) {
            if (hash == -5888812994898716085L) {
                opnum = 0;
            } else if (hash == -2134819540844154181L) {
                opnum = 1;
            } else {
                throw new java.rmi.UnmarshalException("invalid method hash");
            }
        } else {
            // With an explicit operation number, a differing interface hash means the caller and
            // server disagree on the interface, so the call is refused.
            if (hash != interfaceHash) {
                throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
            }
        }

        // The cast assumes the exported object is this implementation class; any other type fails
        // with ClassCastException.
        com.melsaro.am.platform.processing.ble.core.impl.filter.TrinityRemoteReadingInterfaceImpl server = (com.melsaro.am.platform.processing.ble.core.impl.filter.TrinityRemoteReadingInterfaceImpl) obj;
        switch (opnum) {
            case 0: // applyFilter(com.melsaro.am.platform.processing.ble.TrinityContextID, java.util.List, com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier, com.melsaro.am.platform.processing.ble.filtering.ResultsFilter)
            {
                com.melsaro.am.platform.processing.ble.TrinityContextID $param_TrinityContextID_1;
                java.util.List $param_List_2;
                com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier $param_ResultIdentifier_3;
                com.melsaro.am.platform.processing.ble.filtering.ResultsFilter $param_ResultsFilter_4;
                try {
                    // Arguments are read in declaration order, so the caller must write them in
                    // exactly this order.
                    java.io.ObjectInput in = call.getInputStream();
                    $param_TrinityContextID_1 = (com.melsaro.am.platform.processing.ble.TrinityContextID) in
                            .readObject();
                    $param_List_2 = (java.util.List) in.readObject();
                    $param_ResultIdentifier_3 = (com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier) in
                            .readObject();
                    $param_ResultsFilter_4 = (com.melsaro.am.platform.processing.ble.filtering.ResultsFilter) in
                            .readObject();

                } catch (java.io.IOException e) {
                    // IOException and ClassNotFoundException are both reported to the caller as
                    // UnmarshalException.
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // The input stream is released whether or not reading succeeded, before the
                    // server method runs.
                    call.releaseInputStream();
                }
                // Any exception from applyFilter leaves dispatch here, and no result is written.
                com.melsaro.am.platform.processing.ble.FilterResultsSet $result = server.applyFilter(
                        $param_TrinityContextID_1, $param_List_2, $param_ResultIdentifier_3, $param_ResultsFilter_4);
                try {
                    // Passing true requests the stream for a normal, successful return.
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    // A failure while writing the result is reported as MarshalException.
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            // Follows the same read, release, invoke and write sequence, with three arguments: the
            // context ID, the node ID and the dimension ID.
            case 1: // getRawLastSample(com.melsaro.am.platform.processing.ble.TrinityContextID, com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID, com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID)
            {
                com.melsaro.am.platform.processing.ble.TrinityContextID $param_TrinityContextID_1;
                com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID $param_CmdbObjectID_2;
                com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID $param_CmdbObjectID_3;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_TrinityContextID_1 = (com.melsaro.am.platform.processing.ble.TrinityContextID) in
                            .readObject();
                    $param_CmdbObjectID_2 = (com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID) in
                            .readObject();
                    $param_CmdbObjectID_3 = (com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID) in
                            .readObject();

                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // Exceptions from getRawLastSample, such as EntityNotFoundException, propagate out
                // of dispatch unchanged.
                java.util.Map $result = server.getRawLastSample($param_TrinityContextID_1, $param_CmdbObjectID_2,
                        $param_CmdbObjectID_3);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            // Only operation numbers 0 and 1 are valid; any other explicit number is rejected.
            default:
                throw new java.rmi.UnmarshalException("invalid method number");
        }
    }
}
