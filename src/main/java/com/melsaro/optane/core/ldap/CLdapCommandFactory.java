package com.melsaro.optane.core.ldap;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.common.pattern.command.CMacroCommand;
import com.melsaro.optane.core.common.pattern.command.ICommand;
import com.melsaro.optane.core.debug.ITdDebugMode;
import com.melsaro.optane.core.frec.CFileRec;
import com.melsaro.optane.core.frec.CTdFrecException;
import com.melsaro.optane.core.frec.IFileRec;
import com.melsaro.optane.core.logging.CLogManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPReferralException;
import netscape.ldap.LDAPSearchConstraints;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.factory.JSSESocketFactory;

/**
 * Factory for creating commands for performing LDAP operations.
 */
public final class CLdapCommandFactory
{
	private static CLdapCommandFactory instance = null;
	private CLdapCommandFactory()
	{
	}
	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized CLdapCommandFactory getInstance()
	{
		if (instance == null)
			instance = new CLdapCommandFactory();
		return instance;
	}
	/**
	 * Parses the request and creates the LDAP command it describes.
	 *
	 * @param request an FRec, encoded as a <code>String</code>, listing the LDAP commands to run
	 * @return ICommand a single command, or a macro command if several commands were requested
	 */
	public ICommand create(String request) throws CTdFrecException, CTdException
	{
		// Sanity
		if (request == null)
			throw new IllegalArgumentException("Illegal null request");

		// Parse the request
		IFileRec frec = new CFileRec(request);
		// A request with no attributes is rejected here, before any command object is built.
		if (frec.getNumberOfAttributes() == 0)
			throw new IllegalArgumentException("Bad request");
		// Commands are added in request order, and the macro receives them in that order. Connect
		// must come before any command that reads the connection from the context.
		List commands = new LinkedList();
		// Map used as execution context during command execution
		Map context = new HashMap(1);
		// Number of unprocessed connect statements
		int connectCount = 0;
		// Iterate over frec attributes and create the LDAP commands
		for (int i = 0, size = frec.getNumberOfAttributes(); i < size; ++i)
		{
			// Command names are matched case-insensitively, so "connect" and "CONNECT" are the
			// same command.
			String commandName = frec.getAttributeName(i);
			String commandFrec = frec.getValue(i);
			// Connect command
			if (commandName.equalsIgnoreCase(IFrecAttr.CONNECT_ATTR))
			{
				commands.add(new CLdapConnectCommand(context, commandFrec));
				++connectCount;
			}
			// Authenticate command
			else if (commandName.equalsIgnoreCase(IFrecAttr.AUTHENTICATE_ATTR))
			{
				commands.add(new CLdapAuthenticateCommand(context, commandFrec));
			}
			// Search command
			else if (commandName.equalsIgnoreCase(IFrecAttr.SEARCH_ATTR))
			{
				commands.add(new CLdapSearchCommand(context, commandFrec));
			}
			// Disconnect command
			else if (commandName.equalsIgnoreCase(IFrecAttr.DISCONNECT_ATTR))
			{
				commands.add(new CLdapDisconnectCommand(context));
				// If Disconnects outnumber Connects, the count goes negative and the loop below
				// adds nothing.
				--connectCount;
			}
			// Bad command
			else
			{
				// Any unknown name rejects the whole request, so no partial command list is
				// returned.
				throw new IllegalArgumentException("Illegal LDAP command");
			}
		}
		// If not DEBUG and there are unprocessed Connect calls, we add
		// disconnect commands so that we won't end up with open LDAP
		// connections.
		for (int i = 0; i < connectCount; ++i)
		{
			// With DEBUG_LDAP on, an unmatched Connect fails the request. Otherwise one Disconnect
			// per unmatched Connect is appended at the end, each with a warning. For example, two
			// Connects and one Disconnect get one trailing Disconnect.
			if (ITdDebugMode.DEBUG_LDAP)
				throw new CTdException("Connect was called without a corresponding disconnect");
			else
			{
				commands.add(new CLdapDisconnectCommand(context));
				CLogManager.getLogger(getClass().getName()).warning(getClass().getName(), "getMacroCommandByFrecName",
						"Connect was called without a corresponding disconnect");
			}
		}
		ICommand result = null;
		int size = commands.size();
		// If only one command was found, don't create a MacroCommand
		if (size == 1)
			result = (ICommand)commands.get(0);
		else if (size > 1)
		{
			result = new CLdapMacroCommand();
			for (int i = 0; i < size; ++i)
				((CMacroCommand)result).addCommand((ICommand)commands.get(i));
		}
		else
			throw new IllegalArgumentException("Empty LDAP command");
		return result;
	}

	/**
	 * Base class for LDAP commands sharing an execution context.
	 */
	protected abstract class CAbsLdapCommand implements ICommand
	{
		/**
		 * Constructor
		 *
		 * @param context Map representing a context for the command.
		 * The context can later on be initialized using the <code>setContextValue</code> method. Many commands require a
		 * connection to be already established.
		 */
		protected CAbsLdapCommand(Map context)
		{
			m_context = context;
		}
		/** Empty string constant: used as command execution result */
		protected static final String EMPTY_RESPONSE = "";
		/** Command context */
		private Map m_context = null;

		/**
		 * <code>getContextValue</code> retrieves a value from the context of an LDAP command.
		 * If LDAP commands are combined in a macro command, the Connect command stores the
		 * connection in the context, and each command in the macro must
		 * know what context information to expect. If an LDAP command needs a reference to an existing
		 * LDAPConnection, it will look under a predefined key in the context Map.
		 *
		 * @param key an Object designating a key in the context Map
		 * @return value the value from the map that corresponds to the key
		 * @exception CTdException thrown if there is no entry that corresponds to the supplied key.
		 */
		protected final synchronized Object getContextValue(Object key) throws CTdException
		{
			// This fails with "Invalid context key" when no Connect has run on this context, for
			// example a Search listed before any Connect.
			if (!m_context.containsKey(key)) throw new CTdException("Invalid context key");
			return m_context.get(key);
		}
		/**
		 * <code>setContextValue</code> adds an entry to the LDAPCommand map.
		 *
		 * @param key an Object designating the entry key in the map
		 * @param value the value that corresponds to the key
		 */
		protected final synchronized void setContextValue(Object key, Object value)
		{
			m_context.put(key, value);
		}
	}
	/**
	 * Connect command is used to initialize the context.
	 * It stores an LDAPConnection in the context, which will be used
	 * by subsequent commands.
	 */
	protected final class CLdapConnectCommand extends CAbsLdapCommand implements ICommand
	{
		// Host
		private String m_host = null;
		// Port
		private int m_port = DEFAULT_LDAP_PORT;
		// Default ldap port
		private static final int DEFAULT_LDAP_PORT = 389;
		// Default ldaps port
		private static final int DEFAULT_LDAPS_PORT = 636;
		// Prefix used to specify an unsecured connection as part of the host
		private static final String LDAP_PREFIX = "ldap://";
		// Prefix used to specify a secured connection as part of the host
		private static final String LDAPS_PREFIX = "ldaps://";
		// Default operations timeout
		private final static int DEFAULT_TIMEOUT = 600000;
		// Operations time limit
		private Integer m_timeLimit = new Integer(DEFAULT_TIMEOUT);;
		// Whether to enable SSL for the connection
		private boolean m_enableSSL = false;

		/**
		 * Constructor
		 *
		 * @param context Map representing a context for the command.
		 * The context can later on be initialized using the <code>setContextValue</code> method. Many commands require a
		 * connection to be already established.
		 * @param request an FRec, encoded as a <code>String</code>, that contains connection properties, such as host and port,
		 *	and constraints.
		 */
		public CLdapConnectCommand(Map context, String request) throws CTdFrecException, CTdException
		{
			super(context);
			IFileRec frec = new CFileRec(request);
			// Host must be set
			m_host = frec.getMustValue(IFrecAttr.HOST_ATTR);
			// If host property is preceded with "ldap://", we use an unsecured connection
			if (m_host.toLowerCase().startsWith(LDAP_PREFIX))
			{
				m_host = m_host.substring(LDAP_PREFIX.length());
				m_enableSSL = false;
				m_port = DEFAULT_LDAP_PORT;
			}
			// If host property is preceded with "ldaps://", we use secured connection
			else if (m_host.toLowerCase().startsWith(LDAPS_PREFIX))
			{
				m_host = m_host.substring(LDAPS_PREFIX.length());
				m_enableSSL = true;
				m_port = DEFAULT_LDAPS_PORT;
			}
			// Standalone port
			if (frec.attributeExists(IFrecAttr.PORT_ATTR))
			{
				m_port = frec.getMustNumber(IFrecAttr.PORT_ATTR);
			}
			// Constraints
			if (frec.attributeExists(IFrecAttr.CONSTRAINTS_ATTR))
			{
				IFileRec consts = new CFileRec(frec.getMustValue(IFrecAttr.CONSTRAINTS_ATTR));
				// Time limit
				if (consts.attributeExists(IFrecAttr.CONSTRAINTS_TIME_LIMIT_ATTR))
					m_timeLimit = new Integer(consts.getMustNumber(IFrecAttr.CONSTRAINTS_TIME_LIMIT_ATTR));
			}
		}
		/**
		 * Create a new LDAPConnection and store it in the command context
		 * under the key 'LDAP_CONNECTION'. Successive LDAP commands
		 * that use the connection will look for the connection under a
		 * predefined key.
		 *
		 * @return LDAP command result, if any.
		 */
		public Object execute() throws CTdException
		{
			try
			{
				// Connection to use.
				LDAPConnection connection = null;
				// Secured via SSL?
				if (m_enableSSL)
					connection = new LDAPConnection(new JSSESocketFactory(null));
				else
					connection = new LDAPConnection();
				// Set some connection options
				// Size limit. We set this limit to 0, so there will be no limit as
				// a default. Size restriction will be used by the search command.
				connection.setOption(3, new Integer(0));
				// Time limit for operations
				connection.setOption(4, m_timeLimit);
				// Follow referrals
				connection.setOption(8, Boolean.TRUE);
				// Search results batch size
				connection.setOption(20, new Integer(0));
				// Maximum backlog of search results
				connection.setOption(30, new Integer(100));
				// Connect to remote host
				connection.connect(m_host, m_port);
				// Initialize command context
				super.setContextValue(ICtxKeys.LDAP_CONNECTION, connection);
				return EMPTY_RESPONSE;
			}
			catch (LDAPException e)
			{
				throw new CTdException(CLdapErrorCodes.asString(e), e);
			}
		}
	}

	/**
	 * Class to disconnect LDAPConnection.
	 */
	protected final class CLdapDisconnectCommand extends CAbsLdapCommand implements ICommand
	{
		/**
		 * Constructor.
		 *
		 * @param context a Map representation of the context for this command.
		 */
		public CLdapDisconnectCommand(Map context)
		{
			super(context);
		}

		/**
		 * Disconnects LDAPConnection.
		 *
		 * @return LDAP command result, if any.
		 */
		public Object execute() throws CTdException
		{
			LDAPConnection connection = (LDAPConnection)super.getContextValue(ICtxKeys.LDAP_CONNECTION);
			// Disconnect from server
			try
			{
				// The connection is read back under the same key that Connect stored it under.
				connection.disconnect();
				return EMPTY_RESPONSE;
			}
			catch (LDAPException e)
			{
				throw new CTdException(CLdapErrorCodes.asString(e), e);
			}
		}
	}

	/**
	 * Class to authenticate an existing LDAPConnection.
	 */
	protected final class CLdapAuthenticateCommand extends CAbsLdapCommand implements ICommand
	{
		// Distinguished name. Used for authentication
		private String m_DN = null;
		// Password. Used for authentication
		private String m_password = null;

		/**
		 * Constructor.
		 *
		 * @param context a Map representation of the context for this command.
		 * @param request an FRec, encoded as a <code>String</code> that contains authentication properties.
		 */
		public CLdapAuthenticateCommand(Map context, String request) throws CTdFrecException, CTdException
		{
			super(context);
			IFileRec frec = new CFileRec(request);
			// DN
			m_DN = frec.getMustValue(IFrecAttr.DN_ATTR);
			// Password
			m_password = frec.getMustValue(IFrecAttr.PASSWORD_ATTR);
		}
		/**
		 * Authenticates an existing LDAPConnection by passing username and password to the server for verification.
		 */
		public Object execute() throws CTdException
		{
			LDAPConnection connection = (LDAPConnection)super.getContextValue(ICtxKeys.LDAP_CONNECTION);
			// Authenticate with user DN and password
			if (m_password == null || m_password.length() == 0)
				throw new CTdException("Authentication failed. Empty password is not allowed");
			if (m_DN == null || m_DN.length() == 0)
				throw new CTdException("Authentication failed. Empty DN (Distinguished Name) is not allowed");
			// Authenticate
			try
			{
				connection.authenticate(m_DN, m_password);
				return EMPTY_RESPONSE;
			}
			catch (LDAPException e)
			{
				throw new CTdException(CLdapErrorCodes.asString(e), e);
			}
		}
	}
	/**
	 * Search command. Takes advantage of the LDAP search command to retrieve a specified set of information.
	 * The search returns a list of all entries found by the command.
	 */
	protected final class CLdapSearchCommand extends CAbsLdapCommand implements ICommand
	{
		/**
		 * Naming context constant.
		 */
		private static final String NAMING_CONTEXTS = "namingContexts";
		/**
		 * Entry point in the directory tree at which to start the search. The base specifies the
		 * distinguished name of the starting entry. To start at the RootDSE, specify an
		 * empty string. If not specified will assume empty string meaning root dse.
		 */
		private String m_base = "";
		/**
		 * Defines the scope of the search. The scope of a search determines how
		 * much of the directory tree is traversed below the base entry as the search is performed.
		 */
		private int m_scope = EnSearchScope.SCOPE_SUB_VALUE;
		/**
		 * Filter to use with the search. It limits the number of entries returned from the search. The
		 * filter specifies characteristics that your entries must have to be returned from the search.
		 */
		private String m_filter = "(objectClass=*)"; //$NON-NLS-1$
		/**
		 * An array of strings that specify the attributes to be returned from the search operation. By
		 * default, all attributes are returned.
		 */
		private String[] m_attributes = null;
		// Search constraints.
		private LDAPSearchConstraints m_constraints = null;
		// Search time limit
		private Integer m_timeLimit = null;
		// Search size limit
		private Integer m_sizeLimit = null;

		/**
		 * <code>CLdapSearchCommand</code> c'tor.
		 * @param context a Map representation of the context for this command.
		 * @param request an FRec, encoded as a <code>String</code>, that represents the search criteria.
		 */
		public CLdapSearchCommand(Map context, String request) throws CTdFrecException, CTdException
		{
			super(context);
			IFileRec frec = new CFileRec(request);
			// Base
			if (frec.attributeExists(IFrecAttr.BASE_ATTR))
				m_base = frec.getMustValue(IFrecAttr.BASE_ATTR);
			// Scope
			if (frec.attributeExists(IFrecAttr.SCOPE_ATTR))
				m_scope = EnSearchScope.getEnum(frec.getMustValue(IFrecAttr.SCOPE_ATTR)).asInt();
			// Filter
			if (frec.attributeExists(IFrecAttr.FILTER_ATTR))
				m_filter = frec.getMustValue(IFrecAttr.FILTER_ATTR);
			// Attributes
			if (frec.attributeExists(IFrecAttr.ATTRIBUTES_ATTR))
			{
				IFileRec attrsFrec = new CFileRec(frec.getMustValue(IFrecAttr.ATTRIBUTES_ATTR));
				int size = attrsFrec.getNumberOfAttributes();
				m_attributes = new String[size];
				for (int i = 0; i < size; ++i)
					m_attributes[i] = attrsFrec.getValue(i);
			}
			// Constraints
			if (frec.attributeExists(IFrecAttr.CONSTRAINTS_ATTR))
			{
				IFileRec consts = new CFileRec(frec.getMustValue(IFrecAttr.CONSTRAINTS_ATTR));
				// Time limit
				if (consts.attributeExists(IFrecAttr.CONSTRAINTS_TIME_LIMIT_ATTR))
					m_timeLimit = new Integer(consts.getMustNumber(IFrecAttr.CONSTRAINTS_TIME_LIMIT_ATTR));
				// Size limit
				if (consts.attributeExists(IFrecAttr.CONSTRAINTS_MAX_RESULTS_ATTR))
					m_sizeLimit = new Integer(consts.getMustNumber(IFrecAttr.CONSTRAINTS_MAX_RESULTS_ATTR));
			}
		}
		/**
		 * Execute the search, extract search result values and FRecify them.
		 *
		 * @return search results encoded as an <code>FRec</code>
		 */
		public Object execute() throws CTdException
		{
			// Retrieve current connection
			m_constraints =
				((LDAPConnection)super.getContextValue(ICtxKeys.LDAP_CONNECTION)).getSearchConstraints();
			// Set time limit
			if (m_timeLimit != null)
				m_constraints.setTimeLimit(m_timeLimit.intValue());
			// Set max results count limit
			if (m_sizeLimit != null)
				m_constraints.setMaxResults(m_sizeLimit.intValue());
			Object searchResults = null;
			// empty base, means the search should be executed against the LDAP rootdse
			if ("".equals(m_base))
				searchResults = searchUnderRootDSE();
			// Individual search
			else
				searchResults = search(m_base);
			// The search output is wrapped in one record under SEARCH_ATTR, the same key used as
			// the command name in requests.
			IFileRec result = new CFileRec();
			result.addNewRecord();
			result.addItem(IFrecAttr.SEARCH_ATTR, searchResults);
			return result.toString();
		}
		/**
		 * Initiate search against remote server, extract the search results and FRecify them.
		 *
		 * @param base defines search base
		 * @return search results encoded as an <code>FRec</code>
		 * @exception CTdException thrown if search failed
		 */
		private Object search(String base) throws CTdException
		{
			// Retrieve current connection
			LDAPConnection connection = (LDAPConnection)super.getContextValue(ICtxKeys.LDAP_CONNECTION);
			// Execute LDAP search
			LDAPSearchResults sr = null;
			try
			{
				sr = connection.search(base,	// Base path
					m_scope,					// Scope
					m_filter,					// Filter
					m_attributes,				// Attributes
					false,						// Retrieve attribute values too
					m_constraints);
			}
			catch (LDAPException e)
			{
				throw new CTdException(CLdapErrorCodes.asString(e), e);
			}
			IFileRec resultsFrec = new CFileRec();
			// Walk search result. We suppress referral exceptions (LDAP_REFERRAL
			// and exceptions resulting from existing size or time limit). We log
			// them as warnings.
			while (sr.hasMoreElements())
			{
				LDAPEntry findEntry = null;
				try
				{
					findEntry = sr.next();
				}
				catch (LDAPReferralException e)
				{
					CLogManager.getLogger(getClass().getName()).warning(getClass().getName(), "execute",
					"got referral exception while iterating through ldap search results.", e);
					continue;
				}
				catch(LDAPException e)
				{
					CLogManager.getLogger(getClass().getName()).warning(getClass().getName(), "execute",
					"time or size limit exceeded while iterating through ldap search results.", e);
					continue;
				}
				IFileRec attributesFrec = new CFileRec();
				// The distinguished name of the entry
				String dn = findEntry.getDN();
				// Loop for each retrieved attribute
				LDAPAttributeSet findAttrSet = findEntry.getAttributeSet();
				for (Enumeration attributes = findAttrSet.getAttributes(); attributes.hasMoreElements();)
				{
					LDAPAttribute attribute = (LDAPAttribute)attributes.nextElement();
					// The name of the attribute
					String attrName = attribute.getName();
					// All the attribute values as a string array
					String[] attrValues = attribute.getStringValueArray();
					// Attribute values as FRec
					IFileRec valuesFrec = new CFileRec();
					for (int i = 0; i < attrValues.length; ++i)
					{
						valuesFrec.addNewRecord();
						valuesFrec.addItem(IFrecAttr.SEARCH_RESULT_ATTRIBUTE_VALUE_ATTR, attrValues[i]);
					}
					// Attribute name and values
					attributesFrec.addNewRecord();
					attributesFrec.addItem(IFrecAttr.SEARCH_RESULT_ATTRIBUTE_NAME_ATTR, attrName);
					attributesFrec.addItem(IFrecAttr.SEARCH_RESULT_ATTRIBUTE_VALUES_ATTR, valuesFrec.toString());
				}
				// Compose the FRec
				resultsFrec.addNewRecord();
				// dn
				resultsFrec.addItem(IFrecAttr.SEARCH_RESULT_NAME_ATTR, dn);
				// attributes
				if (attributesFrec.getNumberOfRecords() > 0)
					resultsFrec.addItem(IFrecAttr.SEARCH_RESULT_ATTRIBUTES_ATTR, attributesFrec.toString());
			}
			return resultsFrec.toString();
		}
		/**
		 * Searches under the rootdse. The rootdse metadata is read to retrieve its naming contexts,
		 * and separate successive searches are initiated against each naming context.
		 *
		 * @return search results encoded as an <code>FRec</code>
		 * @exception CTdException thrown if search failed
		 */
		private Object searchUnderRootDSE() throws CTdException
		{
			// Retrieve current connection
			LDAPConnection connection = (LDAPConnection)super.getContextValue(ICtxKeys.LDAP_CONNECTION);
			// Naming context entry
			LDAPEntry entry = null;
			// search results
			StringBuffer result = new StringBuffer();
			// The scope constants are compared directly, so they must stay equal to the LDAP API
			// scope values. BASE returns just the root DSE entry. ONE searches each naming context
			// at base scope, returning the naming-context entries themselves. SUB first adds the
			// root DSE entry at base scope, then searches each naming context as a subtree. Any
			// other value skips the switch and searches the naming contexts with the scope
			// unchanged.
			switch(m_scope)
			{
				case EnSearchScope.SCOPE_BASE_VALUE:		// only search against rootdse
					return search("");
				case EnSearchScope.SCOPE_ONE_VALUE:			// search the naming contexts themselves
					m_scope = EnSearchScope.SCOPE_BASE_VALUE;
					break;
				case EnSearchScope.SCOPE_SUB_VALUE:			// We explicitly add search against default base ("")
					m_scope = EnSearchScope.SCOPE_BASE_VALUE;
					result.append(search("").toString());
					// The subtree scope is restored here so that the naming-context searches below
					// cover whole subtrees.
					m_scope = EnSearchScope.SCOPE_SUB_VALUE;
					break;
			}
			// We will try to get NAMING_CONTEXTS metadata attribute
			try
			{
				entry = connection.read("", new String[] {NAMING_CONTEXTS});
			}
			catch (LDAPException e)
			{
				throw new CTdException(CLdapErrorCodes.asString(e), e);
			}
			// Naming context attribute
			LDAPAttribute attribute = entry.getAttribute(NAMING_CONTEXTS);
			// naming contexts, retrieved from rootdse
			String[] namingContexts = attribute.getStringValueArray();
			// Single search against all naming contexts
			for (int i = 0; i < namingContexts.length; ++i)
				result.append(search(namingContexts[i]).toString());
			return result.toString();
		}

	}

	/**
	 * A macro command is responsible for executing a number of LDAP commands in the required execution order.
	 * Each LDAP command is interested in the connection context of an already initiated LDAP connection.
	 */
	protected final class CLdapMacroCommand extends CMacroCommand implements ICommand
	{
		/**
		 * Constructor
		 */
		public CLdapMacroCommand()
		{
		}

		/**
		 * Execute series of LDAP commands.
		 *
		 * @return <code>String</code> encoded result
		 */
		public synchronized Object execute() throws CTdException
		{
			StringBuffer result = new StringBuffer();
			// The results are taken as an Object[] with one slot per command. Null slots
			// contribute nothing.
			Object[] objects = (Object[])super.execute();
			for (int i = 0; i < objects.length; ++i)
			{
				if (objects[i] == null)
					continue;
				if (!(objects[i] instanceof String))
				{
					// With DEBUG_LDAP on, a non-String result fails the whole macro. Otherwise it
					// is logged and still appended via toString().
					if (ITdDebugMode.DEBUG_LDAP)
						throw new CTdException("A LDAP command returned result of type other than String");
					CLogManager.getLogger(getClass().getName()).warning(getClass().getName(), "execute",
							"A LDAP command returned result of type other than String");
				}
				// Connect, Authenticate and Disconnect return "", so the output is the search
				// results concatenated in command order. For example, Connect, Search, Disconnect
				// returns just the Search result.
				result.append(objects[i].toString());
			}
			return result.toString();
		}
		/**
		 * Returns the commands of this macro.
		 */
		List getLDAPCommands()
		{
			return super.getCommands();
		}
	}

	/**
	 * Attribute keys.
	 */
	public interface IFrecAttr
	{
		// Command name
		public final static String CONNECT_ATTR = "CONNECT"; //$NON-NLS-1$
		public final static String DISCONNECT_ATTR = "DISCONNECT"; //$NON-NLS-1$
		public final static String AUTHENTICATE_ATTR = "AUTHENTICATE"; //$NON-NLS-1$
		public final static String SEARCH_ATTR = "SEARCH"; //$NON-NLS-1$
		// Connect
		public final static String HOST_ATTR = "HOST"; //$NON-NLS-1$
		public final static String PORT_ATTR = "PORT"; //$NON-NLS-1$
		// Authenticate
		public final static String DN_ATTR = "DN"; //$NON-NLS-1$
		public final static String PASSWORD_ATTR = "PASSWORD"; //$NON-NLS-1$
		// Search
		public final static String BASE_ATTR = "BASE"; //$NON-NLS-1$
		public final static String SCOPE_ATTR = "SCOPE"; //$NON-NLS-1$
		public final static String FILTER_ATTR = "FILTER"; //$NON-NLS-1$
		public final static String ATTRIBUTES_ATTR = "ATTRIBUTES"; //$NON-NLS-1$
		public final static String CONSTRAINTS_ATTR = "CONSTRAINTS"; //$NON-NLS-1$
		public final static String CONSTRAINTS_TIME_LIMIT_ATTR = "TIME_LIMIT"; //$NON-NLS-1$
		public final static String CONSTRAINTS_MAX_RESULTS_ATTR = "MAX_RESULTS"; //$NON-NLS-1$
		/** Search record name (distinguished name) */
		public final static String SEARCH_RESULT_NAME_ATTR = "DN"; //$NON-NLS-1$
		/** Search record attributes */
		public final static String SEARCH_RESULT_ATTRIBUTES_ATTR = "ATTRIBUTES"; //$NON-NLS-1$
		/** Attribute name */
		public final static String SEARCH_RESULT_ATTRIBUTE_NAME_ATTR = "NAME"; //$NON-NLS-1$
		/** Attribute values */
		public final static String SEARCH_RESULT_ATTRIBUTE_VALUES_ATTR = "VALUES"; //$NON-NLS-1$
		/** Attribute value */
		public final static String SEARCH_RESULT_ATTRIBUTE_VALUE_ATTR = "VALUE"; //$NON-NLS-1$
	}
	/**
	 * Keys used in the LDAP command execution context Map.
	 */
	private interface ICtxKeys
	{
		// LDAP connection
		public static final String LDAP_CONNECTION = "LDAP_CONNECTION"; //$NON-NLS-1$
	}
} // END class CLdapCommandFactory
