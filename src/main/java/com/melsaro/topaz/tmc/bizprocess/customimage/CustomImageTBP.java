package com.melsaro.topaz.tmc.bizprocess.customimage;

import java.rmi.RemoteException;

/**
 * Business interface of the custom image views of a customer.
 */
public interface CustomImageTBP extends com.melsaro.topaz.tmc.bizprocess.TopazBizProcess
{
    /**
     * Views are addressed by customer id and view id. Note that the customer id is an Integer, not
     * an int.
     */
    public CustomImageViewEntry getCustomImageView(Integer customerId, String viewId) throws RemoteException;

    public void saveCustomImageView(CustomImageViewEntry view) throws RemoteException;

    public void deleteCustomImageView(Integer customerId, String viewId) throws RemoteException;
}
