// Stand-in for the SAP connector library (not served): in-memory records, structures, tables and parameter
// lists that work as the callers use them; the client has no RFC transport, so connecting reports a
// communication error and no remote function runs.
package com.sap.mw.jco;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JCO {

	public static final int TYPE_CHAR = 0;
	public static final int TYPE_DATE = 1;
	public static final int TYPE_BCD = 2;
	public static final int TYPE_TIME = 3;
	public static final int TYPE_BYTE = 4;
	public static final int TYPE_NUM = 6;
	public static final int TYPE_FLOAT = 7;
	public static final int TYPE_INT = 8;
	public static final int TYPE_INT2 = 9;
	public static final int TYPE_INT1 = 10;
	public static final int TYPE_STRUCTURE = 17;
	public static final int TYPE_STRING = 29;
	public static final int TYPE_TABLE = 99;

	private static final PoolManager POOL_MANAGER = new PoolManager();

	public static Client createClient(String client, String user, String password, String language,
			String host, String systemNumber) {
		return new Client(client, user, password, language, host, systemNumber);
	}

	public static IRepository createRepository(String name, Client client) {
		return new Repository(name, client);
	}

	public static PoolManager getClientPoolManager() {
		return POOL_MANAGER;
	}

	public static void addClientPool(String poolName, int maxConnections, String client, String user,
			String password, String language, String host, String systemNumber) {
		// Only the template client and the limit are stored, and this stub never counts
		// connections against maxConnections, unlike JCo, whose pool caps how many connections are
		// open at once.
		POOL_MANAGER.pools.put(poolName, new Pool(poolName, maxConnections,
				new Client(client, user, password, language, host, systemNumber)));
	}

	public static Client getClient(String poolName) {
		Pool pool = POOL_MANAGER.getPool(poolName);
		if (pool == null) {
			throw new Exception(Exception.JCO_ERROR_RESOURCE, "Pool " + poolName + " does not exist");
		}
		Client template = pool.template;
		// Unlike JCo, which hands out a connection from the named pool, this stub builds a fresh
		// client from the template and connects it; since connect always throws a communication
		// error, getClient never returns a client.
		Client client = new Client(template.client, template.user, template.password, template.language,
				template.host, template.systemNumber);
		client.connect();
		return client;
	}

	public static void releaseClient(Client client) {
		// JCo gives a pooled client back to its pool here, while this stub only marks the client
		// disconnected.
		if (client != null) {
			client.disconnect();
		}
	}

	/** Unchecked error of the connector, with its group code. */
	public static class Exception extends RuntimeException {
		public static final int JCO_ERROR_COMMUNICATION = 102;
		public static final int JCO_ERROR_FIELD_NOT_FOUND = 106;
		public static final int JCO_ERROR_CONVERSION = 122;
		public static final int JCO_ERROR_RESOURCE = 130;

		private final int group;

		public Exception(int group, String message) {
			super(message);
			this.group = group;
		}

		public int getGroup() {
			return group;
		}
	}

	public static class ConversionException extends Exception {
		public ConversionException(String message) {
			super(JCO_ERROR_CONVERSION, message);
		}
	}

	/** Field layout: names, types, descriptions and, for structures and tables, their own layout. */
	public static class MetaData implements IMetaData {
		private final String name;
		private final List<String> names = new ArrayList<String>();
		private final List<Integer> types = new ArrayList<Integer>();
		private final List<String> descriptions = new ArrayList<String>();
		private final List<IMetaData> subMetaData = new ArrayList<IMetaData>();

		public MetaData(String name) {
			this.name = name;
		}

		public void addInfo(String fieldName, int type, String description, IMetaData fieldMetaData) {
			names.add(fieldName);
			types.add(type);
			descriptions.add(description);
			subMetaData.add(fieldMetaData);
		}

		public String getName() {
			return name;
		}

		public int getFieldCount() {
			return names.size();
		}

		public String getName(int index) {
			return names.get(index);
		}

		public int getType(int index) {
			return types.get(index);
		}

		public String getDescription(int index) {
			return descriptions.get(index);
		}

		public IMetaData getMetaData(int index) {
			return subMetaData.get(index);
		}

		public int indexOf(String fieldName) {
			return names.indexOf(fieldName);
		}
	}

	/** Values laid out by a MetaData, over one or more rows, read and written at the current row. */
	public abstract static class Record {
		protected final IMetaData metaData;
		protected final List<Object[]> rows = new ArrayList<Object[]>();
		protected int row = 0;

		protected Record(IMetaData metaData) {
			this.metaData = metaData;
		}

		protected Object[] newRow() {
			Object[] values = new Object[metaData.getFieldCount()];
			for (int i = 0; i < values.length; i++) {
				int type = metaData.getType(i);
				if (type == TYPE_STRUCTURE) {
					values[i] = new Structure(metaData.getMetaData(i));
				} else if (type == TYPE_TABLE) {
					values[i] = new Table(metaData.getMetaData(i));
				}
			}
			return values;
		}

		protected Object[] currentRow() {
			if (row < 0 || row >= rows.size()) {
				throw new Exception(Exception.JCO_ERROR_FIELD_NOT_FOUND, "Row " + row + " does not exist in " + getName());
			}
			return rows.get(row);
		}

		protected int index(String fieldName) {
			int index = metaData.indexOf(fieldName);
			if (index < 0) {
				throw new Exception(Exception.JCO_ERROR_FIELD_NOT_FOUND, "Field " + fieldName + " not a member of " + getName());
			}
			return index;
		}

		public String getName() {
			return metaData.getName();
		}

		public IMetaData getMetaData() {
			return metaData;
		}

		public int getFieldCount() {
			return metaData.getFieldCount();
		}

		public int getNumColumns() {
			return metaData.getFieldCount();
		}

		public Field getField(String fieldName) {
			return new Field(this, index(fieldName));
		}

		public String getName(int index) {
			return metaData.getName(index);
		}

		public String getString(int index) {
			return new Field(this, index).getString();
		}

		public FieldIterator fields() {
			return new FieldIterator(this);
		}

		public Object getValue(String fieldName) {
			return currentRow()[index(fieldName)];
		}

		public String getString(String fieldName) {
			return getField(fieldName).getString();
		}

		public int getInt(String fieldName) {
			return getField(fieldName).getInt();
		}

		public double getDouble(String fieldName) {
			return getField(fieldName).getDouble();
		}

		public Date getDate(String fieldName) {
			return getField(fieldName).getDate();
		}

		public Structure getStructure(String fieldName) {
			return getField(fieldName).getStructure();
		}

		public Table getTable(String fieldName) {
			Object value = getValue(fieldName);
			if (!(value instanceof Table)) {
				throw new ConversionException("Field " + fieldName + " is not a table");
			}
			return (Table) value;
		}

		public void setValue(Object value, String fieldName) {
			int index = index(fieldName);
			int type = metaData.getType(index);
			if (value != null && type == TYPE_STRUCTURE && !(value instanceof Structure)
					|| value != null && type == TYPE_TABLE && !(value instanceof Table)) {
				throw new ConversionException("Cannot convert " + value.getClass().getName() + " into field " + fieldName);
			}
			currentRow()[index] = value;
		}

		public void setValue(int value, String fieldName) {
			setValue(Integer.valueOf(value), fieldName);
		}

		public String toString() {
			StringBuilder sb = new StringBuilder(getName()).append(':');
			for (Object[] values : rows) {
				sb.append("\n|");
				for (Object value : values) {
					sb.append(value == null ? "" : value).append('|');
				}
			}
			return sb.toString();
		}
	}

	public static class Structure extends Record {
		public Structure(IMetaData metaData) {
			super(metaData);
			rows.add(newRow());
		}
	}

	public static class ParameterList extends Record {
		public ParameterList(IMetaData metaData) {
			super(metaData);
			rows.add(newRow());
		}
	}

	public static class Table extends Record {
		public Table(IMetaData metaData) {
			super(metaData);
		}

		public int getNumRows() {
			return rows.size();
		}

		public int getRow() {
			return row;
		}

		/** Moves to the row, adding empty rows up to it when the table is shorter. */
		public void setRow(int rowNumber) {
			while (rows.size() <= rowNumber) {
				rows.add(newRow());
			}
			row = rowNumber;
		}

		public void firstRow() {
			row = 0;
		}

		public boolean nextRow() {
			if (row + 1 < rows.size()) {
				row++;
				return true;
			}
			return false;
		}

		public void appendRow() {
			rows.add(newRow());
			row = rows.size() - 1;
		}

		public void appendRows(int count) {
			for (int i = 0; i < count; i++) {
				rows.add(newRow());
			}
			row = rows.size() - 1;
		}
	}

	/** One field of a record, at the record's current row. */
	public static class Field {
		private final Record record;
		private final int index;

		Field(Record record, int index) {
			this.record = record;
			this.index = index;
		}

		public String getName() {
			return record.metaData.getName(index);
		}

		public int getType() {
			return record.metaData.getType(index);
		}

		public String getDescription() {
			return record.metaData.getDescription(index);
		}

		public Object getValue() {
			return record.currentRow()[index];
		}

		private ConversionException cannotConvert(String target) {
			return new ConversionException("Cannot convert field " + getName() + " to " + target);
		}

		private Number getNumber(String target) {
			Object value = getValue();
			if (value == null) {
				return Integer.valueOf(0);
			}
			if (value instanceof Number) {
				return (Number) value;
			}
			if (value instanceof String) {
				String text = ((String) value).trim();
				if (text.length() == 0) {
					return Integer.valueOf(0);
				}
				try {
					return new BigDecimal(text);
				} catch (NumberFormatException e) {
					throw cannotConvert(target);
				}
			}
			throw cannotConvert(target);
		}

		public String getString() {
			Object value = getValue();
			if (value instanceof Record) {
				throw cannotConvert("String");
			}
			return value == null ? "" : value.toString();
		}

		public int getInt() {
			return getNumber("int").intValue();
		}

		public short getShort() {
			return getNumber("short").shortValue();
		}

		public float getFloat() {
			return getNumber("float").floatValue();
		}

		public double getDouble() {
			return getNumber("double").doubleValue();
		}

		public BigDecimal getBigDecimal() {
			Number number = getNumber("BigDecimal");
			return number instanceof BigDecimal ? (BigDecimal) number : new BigDecimal(number.toString());
		}

		public BigInteger getBigInteger() {
			return getBigDecimal().toBigInteger();
		}

		public Date getDate() {
			Object value = getValue();
			if (value == null || value instanceof Date) {
				return (Date) value;
			}
			throw cannotConvert("Date");
		}

		public byte[] getByteArray() {
			Object value = getValue();
			if (value == null || value instanceof byte[]) {
				return (byte[]) value;
			}
			if (value instanceof String) {
				return ((String) value).getBytes();
			}
			throw cannotConvert("byte[]");
		}

		public Structure getStructure() {
			Object value = getValue();
			if (value instanceof Structure) {
				return (Structure) value;
			}
			throw cannotConvert("Structure");
		}
	}

	public static class FieldIterator {
		private final Record record;
		private int next = 0;

		FieldIterator(Record record) {
			this.record = record;
		}

		public boolean hasNextFields() {
			return next < record.getFieldCount();
		}

		public Field nextField() {
			return new Field(record, next++);
		}
	}

	/** A call of a remote function module: its import, export and table parameters. */
	public static class Function {
		private final String name;
		private final ParameterList importParameterList;
		private final ParameterList exportParameterList;
		private final ParameterList tableParameterList;

		public Function(IFunctionTemplate template) {
			name = template.getName();
			importParameterList = template.getImportParameterList() == null ? null : new ParameterList(template.getImportParameterList());
			exportParameterList = template.getExportParameterList() == null ? null : new ParameterList(template.getExportParameterList());
			tableParameterList = template.getTableParameterList() == null ? null : new ParameterList(template.getTableParameterList());
		}

		public String getName() {
			return name;
		}

		public ParameterList getImportParameterList() {
			return importParameterList;
		}

		public ParameterList getExportParameterList() {
			return exportParameterList;
		}

		public ParameterList getTableParameterList() {
			return tableParameterList;
		}
	}

	/** Connection settings of one SAP system; this stand-in carries no RFC transport. */
	public static class Client {
		private final String client;
		private final String user;
		private final String password;
		private final String language;
		private final String host;
		private final String systemNumber;
		private boolean alive = false;

		Client(String client, String user, String password, String language, String host, String systemNumber) {
			this.client = client;
			this.user = user;
			this.password = password;
			this.language = language;
			this.host = host;
			this.systemNumber = systemNumber;
		}

		public void connect() {
			// Unlike JCo, which opens an RFC connection to the gateway here, this stub always
			// throws a JCO_ERROR_COMMUNICATION exception, so alive is never set to true.
			throw new Exception(Exception.JCO_ERROR_COMMUNICATION,
					"Connect to SAP gateway failed: no RFC transport available for host " + host + " system " + systemNumber);
		}

		public void disconnect() {
			alive = false;
		}

		public boolean isAlive() {
			return alive;
		}

		public void execute(Function function) {
			// JCo sends the call to the remote system and fills the export and table parameters
			// from its reply; this stub sends nothing, and because no client ever becomes alive it
			// always throws.
			if (!alive) {
				throw new Exception(Exception.JCO_ERROR_COMMUNICATION,
						"Cannot execute " + function.getName() + ": client is not connected");
			}
		}

		public String getASHost() {
			return host;
		}

		public String getSystemNumber() {
			return systemNumber;
		}

		public String getClient() {
			return client;
		}

		public String getUser() {
			return user;
		}

		public String getLanguage() {
			return language;
		}

		public String toString() {
			return user + "@" + host + "/" + systemNumber + "/" + client;
		}
	}

	/** Dictionary of definitions fetched from the system of its client; none can be fetched here. */
	public static class Repository implements IRepository {
		private final String name;
		private final Client client;

		public Repository(String name, Client client) {
			this.name = name;
			this.client = client;
		}

		private Object lookUp(String key) {
			// JCo fetches the definition from the connected system, but here no client can be
			// alive, so every lookup throws a communication error and the null return is never
			// reached.
			if (client == null || !client.isAlive()) {
				throw new Exception(Exception.JCO_ERROR_COMMUNICATION,
						"Repository " + name + " cannot look up " + key + ": client is not connected");
			}
			return null;
		}

		public IFunctionTemplate getFunctionTemplate(String functionName) {
			return (IFunctionTemplate) lookUp(functionName);
		}

		public IMetaData getStructureDefinition(String structureName) {
			return (IMetaData) lookUp(structureName);
		}

		public IMetaData getTableDefinition(String tableName) {
			return (IMetaData) lookUp(tableName);
		}
	}

	public static class Pool {
		private final String name;
		private final int maxConnections;
		private final Client template;

		Pool(String name, int maxConnections, Client template) {
			this.name = name;
			this.maxConnections = maxConnections;
			this.template = template;
		}

		public String getName() {
			return name;
		}

		public int getMaxConnections() {
			return maxConnections;
		}
	}

	public static class PoolManager {
		private final Map<String, Pool> pools = new HashMap<String, Pool>();

		public synchronized Pool getPool(String poolName) {
			return pools.get(poolName);
		}
	}
}
