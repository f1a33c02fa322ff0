package com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.util.ObjectSerialization;

import java.io.IOException;

/**
 * Get the whole classmodel as bytes. Optionally zip the bytes.
 * <p/>
 */
public class ClassModelQueryGetWholeClassModelAsBytes  extends AbstractClassModelQuery
{

    private boolean _isZipped;
    private byte[] _classModelBytes;


    /**
     * Private key, unlike CLASS_MODEL_OBJECT; callers get the result through getClassModelBytes
     * after updateQueryWithResponse.
     */
    private static final String CLASS_MODEL_BYTES     = "CLASS_MODEL_BYTES";

    /**
     * Constructor - isZipped sets whether you want to zip the bytes or not.
     * @param isZipped whether or not zipped
     */
    public ClassModelQueryGetWholeClassModelAsBytes(boolean isZipped)
    {
        setZipped(isZipped);
    }


    /**
     * get the name of the operation. name should be short and for display purposes only .
     * @return
     */
    public String getOperationName() {
        return "classmodel query: get whole classmodel as bytes";
    }

    /**
     * get the classmodel.
     * @param classModelManager
     * @param cmdbResponse
     * @throws com.melsaro.topaz.cmdb.shared.base.CmdbException
     */
    public void classmodelExecuteQuery(ClassModelManager classModelManager,
                                  CmdbResponse cmdbResponse) throws CmdbException
    {
        byte [] bytes = null;

        // Serializes a snapshot so the bytes reflect one consistent state of the model.
        CmdbClassModel cmdbClassModel = classModelManager.getClassModelSnapshot();
        try
        {
            // The zip flag is passed to the serializer, so the client must deserialize with the
            // same setting.
            bytes = ObjectSerialization.objectToBytes( isZipped(), cmdbClassModel);
            // Also stored on the server-side instance; the client copy is filled only through
            // updateQueryWithResponse.
            setClassModelBytes(bytes);
        }
        catch (IOException e)
        {
            // An IOException is wrapped, and no partial result is added to the response.
            throw new CmdbException("cannot convert class model due to error",e);
        }
        // Added only after serialization succeeds; bytes is never null at this point.
        cmdbResponse.addResult(CLASS_MODEL_BYTES, bytes);


   }

    /**
     * update the query with the results from the cmdb response
     * @param cmdbResponse
     */
    public void updateQueryWithResponse(CmdbResponse cmdbResponse) {
        setClassModelBytes((byte []) cmdbResponse.getResult(CLASS_MODEL_BYTES));
    }


    private boolean isZipped()
    {
        return _isZipped;
    }

    private void setZipped(boolean zipped)
    {
        _isZipped = zipped;
    }

    public byte[] getClassModelBytes()
    {
        return _classModelBytes;
    }

    private void setClassModelBytes(byte[] classModelBytes)
    {
        _classModelBytes = classModelBytes;
    }



}
