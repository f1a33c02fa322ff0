/*
 * Describes how to reach one database: its type, host, database name, credentials, server, sid and
 * port. ConnectionManager uses it as the pool key, so equals and hashCode decide which contexts
 * share connections. isTheSameInstance and isTheSameDataBase are looser, case-insensitive
 * comparisons that ignore the password.
 */
package com.melsaro.infra.utils.db.pools;

import java.io.Serializable;

public class DbContext implements Serializable, Cloneable {
	static final long serialVersionUID = 2036910544310875254L;

	private DBType _dbType;
	private String _hostName;
	private String _dbName;
	private String _userName;
	private String _password;
	private String _server;
	private String _sid;
	private String _port;

	/**
	 * Leaves every field null, including the type, so getDbType, hashCode and equals fail until
	 * the fields are set.
	 */
	public DbContext() {
	}

	public DbContext(DBType dbType, String hostName, String dbName,
			String userName, String pass, String server, String sid, String port) {
		_dbType = dbType;
		_hostName = hostName;
		_dbName = dbName;
		_userName = userName;
		_password = pass;
		_server = server;
		_sid = sid;
		_port = port;
	}

	public DbContext(int dbType, String hostName, String dbName, String userName, String pass, String server, String sid, String port) {
		// Both old and new type codes are accepted, so 2 and 200 both map to MS_SQL and unknown
		// codes map to UNRECOGNIZED.
		this(DBType.getDbType(dbType), hostName, dbName, userName, pass, server, sid, port);
	}
	public DBType getDbTypeEnum() {
		return _dbType;
	}
	public int getDbType() {
		return _dbType.toValue();
	}

	public void setDbType(int dbType) {
		_dbType = DBType.getDbType(dbType);
	}

	public String getHostName() {
		return _hostName;
	}

	public void setHostName(String hostName) {
		_hostName = hostName;
	}

	public String getDbName() {
		return _dbName;
	}

	public void setDbName(String dbName) {
		_dbName = dbName;
	}

	public String getUserName() {
		return _userName;
	}

	public void setUserName(String userName) {
		_userName = userName;
	}

	public String getPassword() {
		return _password;
	}

	public void setPassword(String password) {
		_password = password;
	}

	public String getServer() {
		return _server;
	}

	public void setServer(String server) {
		_server = server;
	}

	public String getSid() {
		return _sid;
	}

	public void setSid(String sid) {
		_sid = sid;
	}

	public String getPort() {
		return _port;
	}

	public void setPort(String port) {
		_port = port;
	}

	/**
	 * A shallow copy: the Strings and the DBType are shared, and null is returned if cloning
	 * throws.
	 */
	public Object clone() {
		DbContext retVal = null;
		try {
			retVal = (DbContext) super.clone();
		} catch (Exception e) {
		}
		return retVal;
	}

	/**
	 * @return A description of this context, without the password.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(130);
		sb.append("dbType=").append('(').append(_dbType).append(')')
				.append("; hostName=").append(_hostName).append("; dbName=")
				.append(_dbName).append("; userName=").append(_userName)
				.append("; server=").append(_server).append("; sid=")
				.append(_sid).append("; port=").append(_port);
		return sb.toString();
	}

	public int hashCode() {
		// The type, host, dbName, userName and server must be non-null or this throws
		// NullPointerException; the sid is added only for Oracle, and the port only when it is
		// set.
		int hashCode = _dbType.hashCode()
				+ _hostName.hashCode() + _dbName.hashCode()
				+ _userName.hashCode() + _server.hashCode();
		if (DBType.isOracle(_dbType)) {
			hashCode += _sid.hashCode();
		}
		if (null != _port) {
			hashCode += _port.hashCode();
		}
		return hashCode;
	}

	public boolean equals(Object obj) {
		if (null == obj)
			return false;

		if (obj instanceof DbContext) {
			DbContext ctx = (DbContext) obj;
			// The password is compared, so two contexts for the same database with different
			// passwords are separate pool keys.
			boolean equals = _dbType.equals(ctx.getDbTypeEnum()) && (_hostName.equals(ctx._hostName))
					&& (_dbName.equals(ctx._dbName))
					&& (_server.equals(ctx._server))
					&& (_userName.equals(ctx._userName))
					&& (_password.equals(ctx._password));
			if (null != _port) {
				equals = equals && _port.equals(ctx._port);
			}
			if (DBType.isOracle(_dbType)) {
				equals = equals && _sid.equals(ctx._sid);
			}
			return equals;
		}
		return false;
	}
	/**
	 * @return true if "ctx" represents the same instance as this context.
	 */
	public boolean isTheSameInstance(DbContext ctx) {
		boolean eq = true;
		// Types are compared by value, since a deserialized DBType is not one of the static
		// constants.
		eq = eq && (getDbTypeEnum() == ctx.getDbTypeEnum()
				|| (getDbTypeEnum() != null && ctx.getDbTypeEnum() != null
						&& getDbTypeEnum().toValue() == ctx.getDbTypeEnum().toValue()));
		// Null host, server, port or sid on this side throws; on the other side it gives false.
		eq = eq && getHostName().equalsIgnoreCase(ctx.getHostName());
		eq = eq && getServer().equalsIgnoreCase(ctx.getServer());
		eq = eq && getPort().equalsIgnoreCase(ctx.getPort());
		eq = eq && getSid().equalsIgnoreCase(ctx.getSid());
		return eq;
	}
	/**
	 * @return true if "ctx" represents the same database as this context.
	 */
	public boolean isTheSameDataBase(DbContext ctx) {
		boolean eq = true;
		eq = eq && isTheSameInstance(ctx);
		// Oracle contexts match on user name and SQL Server or MSDE contexts on database name; any
		// other type gives false, even for two identical MySQL contexts.
		if (DBType.isOracle(getDbTypeEnum())) {
			eq = eq && getUserName().equalsIgnoreCase(ctx.getUserName());
		}else if (DBType.isMsSql(getDbTypeEnum())) {
			eq = eq && getDbName().equalsIgnoreCase(ctx.getDbName());
		}else{
			// not supported yet
			eq = false;
		}
		return eq;
	}
}
