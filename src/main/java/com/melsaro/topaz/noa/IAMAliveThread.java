package com.melsaro.topaz.noa;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.noa.utils.NOASettings;

public class IAMAliveThread extends Thread  {

static Class iAmAliveThreadClass;

     protected static final Log m_logger =
      LogFactory.getEasyLog(iAmAliveThreadClass == null ? (iAmAliveThreadClass = classForName("com.melsaro.topaz.noa.IAMAliveThread")) : iAmAliveThreadClass);
    
    
    private static IAMAliveThread iAmAliveThread = null;

    /**
     * return instance of IAMAliveThread
     * It's implemented as singleton because only one I_AM_Alive thread should be responsible for ping
     * all other running threads within at NOA
     */
    public synchronized static IAMAliveThread getInstance(){
        // The method is synchronized, so concurrent callers never create a second instance.
        if (iAmAliveThread == null){
            iAmAliveThread = new IAMAliveThread();
            iAmAliveThread.setName ("NOAAliveThread");
        }
        return iAmAliveThread;
    }

    public void run() {
        // ping running tasks three times per task timeout period
        int timeout = NOASettings.getTimeoutInMinutes() / 3;
        while (true){
            try {
                // The 1000L literal makes the product long, so large timeouts do not overflow int.
                sleep(timeout * 60 * 1000L);
                if (m_logger.isDebugEnabled())
                    m_logger.debug("ping all threads");
                NOAMainThread[] threads = NOAMainThread.getInstances();
                for (int i = 0; i < threads.length; i++) {
                    threads[i].pingCurrentRunningTasks();
                }
            } catch (Throwable e) {
                m_logger.error("Exception while I_AM_Alive running", e);
                //continue pinging even if it fails
            }
        }
    }

static Class classForName(String class_name)
	{
		try
		{
			return Class.forName(class_name);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
