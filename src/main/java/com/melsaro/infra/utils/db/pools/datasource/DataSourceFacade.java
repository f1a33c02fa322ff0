package com.melsaro.infra.utils.db.pools.datasource;

import com.melsaro.infra.utils.db.pools.ConnectionFactory;
import com.melsaro.infra.utils.db.pools.DBConfigurator;
import com.melsaro.infra.utils.exceptions.MNoSuchElementException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.utils.pools.MonitoredGenericKeyedPool;
import com.melsaro.infra.utils.pools.MonitoredKeyedPoolConfig;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * THIS SHOULD BE DONE USING A PROXY DRIVER WRAPPING THE CONNECTION ISNT IT?
 * 
 * Datasource implmenteation that provides a single layer of proxy to wrap
 * the connection so it can be new'ed up in any means. Any other wrapper is 
 * totally useless unless holding a connection to a pooled object.
 */
public class DataSourceFacade implements DataSource {
    private static final int MILLISECONDS_IN_SECOND = 1000; //use this to convert ms into s and viceversa
    static Class dataSourceFacadeClass;
    /**
     * The class literal is resolved by name through classForName, which turns a
     * ClassNotFoundException into a NoClassDefFoundError.
     */
    private static final Log log = LogFactory.getEasyLog(dataSourceFacadeClass == null ? (dataSourceFacadeClass = classForName("com.melsaro.infra.utils.db.pools.datasource.DataSourceFacade")) : dataSourceFacadeClass);  

    private MonitoredGenericKeyedPool objectPool = null;
    private ConnectionFactory factory = null;
    private Object datasourceKey = null;
    private PrintWriter out = null;
    private String poolName;
    
    /**
     * All connections from this facade are borrowed from and returned to the pool under the single
     * key inKey.
     */
    public DataSourceFacade(DBConfigurator inDbConfig, MonitoredKeyedPoolConfig inPoolConfig, Object inKey) {
        factory = new ConnectionFactory(inDbConfig);
        objectPool = new MonitoredGenericKeyedPool(factory, inPoolConfig);
        
        datasourceKey = inKey;
    }
    
    public Connection getConnection()throws SQLException {
        try{
            // The pooled connection is wrapped so that closing it can hand it back through
            // returnConnection instead of closing the real connection.
            return new MonitoredPooledConnection((Connection) objectPool.borrowObject(datasourceKey), this);    
        }catch( MNoSuchElementException e ){
            // The original exception is dropped here, so its cause does not reach the caller.
            throw new SQLException( "Failed to get connection." );
        }
    }
    
    public Connection getConnection(String username, String password) throws SQLException {
        throw new SQLException("This operation isn't supported by the datasource facade");
    }
    
    public PrintWriter getLogWriter() throws SQLException {
        return this.out;
    }
    
    public void setLogWriter(PrintWriter out)throws SQLException {
        this.out = out;
        // This also replaces the JVM-wide DriverManager log writer, not only this facade's writer.
        DriverManager.setLogWriter(out);
    }
    
    public void setLoginTimeout(int seconds) throws SQLException {
        // The pool wait is in milliseconds, so 30 seconds becomes 30000 ms; a very large seconds
        // value overflows int.
        objectPool.setMaxWait(seconds * MILLISECONDS_IN_SECOND);
    }
    
    public int getLoginTimeout()throws SQLException {
        // Integer division truncates, so 1500 ms reads back as 1 second.
        return (int) (objectPool.getMaxWait() / MILLISECONDS_IN_SECOND);
    }
    
    public void returnConnection(Connection inRealConnection)  {
        objectPool.returnObject(datasourceKey, inRealConnection);
    }
    
    MonitoredGenericKeyedPool getObjectPool() {
        return this.objectPool;
    }

    public String getPoolName(){
    	return poolName;
    }
    
    void setPoolName(String poolName){
    	this.poolName = poolName;
    }
    
    void close(){
    	objectPool.close();
    }

    static Class classForName(String className) {
        try{
            return Class.forName(className);    
        }catch( ClassNotFoundException e ){
            //not supposed to happen! this is the exception that getClass and .class bring togheter
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	/* (non-Javadoc)
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	public boolean isWrapperFor(Class iface) throws SQLException {
		return false;
	}

	/* (non-Javadoc)
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	public Object unwrap(Class iface) throws SQLException {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.sql.CommonDataSource#getParentLogger()
	 */
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return null;
	}
    
    
}
