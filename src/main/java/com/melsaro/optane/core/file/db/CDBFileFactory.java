package com.melsaro.optane.core.file.db;

import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.file.IFile;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * This class is an abstract implementation for the file factory, that is
 * most of the IFileFactory methods, except the list* and newFile* that are
 * actuall generating a file.
 *
 * @see IFileFactory
 */
public abstract class CDBFileFactory implements IDBFileFactory, IDBFileServices
{
    private static final char          SEPARATOR_CHAR    = '/';
    private static final String        SEPARATOR         = "/";

    //=========================================================================================================================
    /**
     * A member that holds the DB context.
     */
    private CBaseDBContext              m_dbContext;

    //=========================================================================================================================
    /**
     * Creates an instance of the CDBFileFactory object
     * @param   dbContext   The db context.
     */
	public CDBFileFactory(CBaseDBContext dbContext)
    {
        m_dbContext = dbContext;
	} // public CDBFileFactory(CBaseDBContext dbContext)

    //=========================================================================================================================
    /**
     * Get the DB context.
     * @return The context.
     */
	public CBaseDBContext getDBContext()
    {
        return m_dbContext;
	} // public CBaseDBContext getDBContext()

 	//=========================================================================================================================
    /**
     * Get the separator character used in the path strings of the files.<br/>
	 * By default this character is an "/".
     * @return  The separator character
     */
    public char getSeparatorChar() { return SEPARATOR_CHAR; } // public char getSeparatorChar()

    //=========================================================================================================================
    /**
     * Get the separator string used in the path strings of the files.<br/>
	 * By default this string is an "/".
     * @return  The string representing the separator
     */
	public String getSeparator() { return SEPARATOR; } // public String getSeparator()

    //=========================================================================================================================
	/** 
	 * Get the name of the DB table or DBView that the DBFile class is referring to. 
	 * By default it is the repository table.
	 * @return the name of the DB table
	 */
	public String getFileTableName() { return IDBFileFieldConsts.TABLE_NAME; } // public String getFileTableName()

    //=========================================================================================================================
	/**
	 * Get 'name' as part of a DB SQL, i.e. Replace any occurrence of ' with '' (i.e. two apostrophes)
	 * @param name the String representing a full-path of a file/folder
	 * @return a string within which any occurrence of ' has been replaced with '' (i.e. two apostrophes) 
	 */
	public String getNameForDB(String name) {
		// Each apostrophe is doubled so the name can sit inside an SQL string literal; for example
		// it's becomes it''s. A null name throws NullPointerException at name.length().
		StringBuffer sb = new StringBuffer();
		boolean found = false;
		
		for(int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			sb.append(c);
			if(c == '\'') {
				found = true;
				sb.append('\'');
			}
		}
		
		// If no apostrophe was found, do not instance a new String object.
		if(found) {
			return sb.toString();
		}
		
		// When there is no apostrophe, the argument itself is returned rather than a copy built
		// from the buffer.
		return name;

	} // public String getNameForDB()
	
    //=========================================================================================================================
    /**
     * Get lenght of the prefix of the given path.
     * The separator is the '/' char.
     * @param path  The path to query about the prefix.
     * @return  lenght of the prefix.
     */
	public int prefixLength(String path)
    {
        // Only a leading '/' counts as a prefix: "/a" gives 1, while "a" and "" give 0. A
        // backslash is not treated as a separator.
        return (path.startsWith("/")) ? 1 : 0;
	} // public int prefixLength(String path)

    //=========================================================================================================================
    /**
     * Normalize the path of the file, removing '.' and '..' parts and duplicate
     * separators if exist.
     * @param path  The path to normalize.
     * @return  The normalized path.
     */
	public String normalize(String path)
    {
		// Assume path is absolute IFF first character is "/"
		boolean isAbsolute = (prefixLength(path) > 0);
		
		// collect the path segments, resolving '.' and '..'
		Stack stack = new Stack();
		// StringTokenizer drops empty tokens, so repeated separators collapse; "a//b" becomes
		// "a/b".
		StringTokenizer tokenizer = new StringTokenizer(path, getSeparator());
		while(tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (token.equals("..")) {
				// A '..' removes the last kept segment. With no segment left, pop() throws
				// EmptyStackException, so a path may not climb above its first segment.
				stack.pop();
				continue;
			}
			if (token.equals("."))
				continue;
			stack.push(token);
		}
		
		// recreate the normalized pathname
		StringBuffer sb = new StringBuffer();
		if(stack.empty()) {
			// An empty result stays "/" for an absolute path and becomes "" for a relative one.
			if(isAbsolute)
				sb.append(getSeparator());
		} else {
			// Stack is a Vector, so elementAt(0) is the first segment and the path is rebuilt in
			// its original order. For example, "/a/./b/../c" gives "/a/c" and "a/b/" gives "a/b".
			for(int i = 0; i < stack.size(); i++) {
				if(i == 0 && !isAbsolute) {
					// nothing much to do...
				} else {
				    sb.append(getSeparator());
				}
				sb.append(stack.elementAt(i));
			}
		}
		return sb.toString();
	} // public String normalize(String path)

	//=========================================================================================================================
	/** 
	 * Earlier version of normalize(); not called.
	 */
	private String old_normalize(String path) {
		StringBuffer buf = new StringBuffer();
        int pos = 0;

        // Translate backslashes into forward slashes first
        path = path.replace('\\', SEPARATOR_CHAR);
        
        while (pos < path.length()) {
            char c = path.charAt(pos);

            // Swallow repeated separators
            if (c == SEPARATOR_CHAR) {
                buf.append(c);
                while ((pos < path.length()) && (path.charAt(pos) == SEPARATOR_CHAR)) pos++;
                continue;
            }

            // Last component of the pathname
            int nextSeparator = path.indexOf(SEPARATOR_CHAR, pos);
            if (nextSeparator == -1) {
                buf.append(path.substring(pos));
                pos = path.length();
                continue;
            }

            // Otherwise process the next component of the pathname
            buf.append(path.substring(pos, nextSeparator));
            pos = nextSeparator;
        }

        // Swallow trailing separators
        int len = buf.length();
        while ((len > 0) && (buf.charAt(len - 1) == SEPARATOR_CHAR)) {
            buf.deleteCharAt(len - 1);
            len--;
        }

        String normalizedPath = buf.toString();
        if (normalizedPath.equals(path)) return path;

        return normalizedPath;
	} // private String old_normalize(String path)

    //=========================================================================================================================
    /**
     * Resolve a path using the given parent path and the given child path.
     * @param parent    The parent path.
     * @param child     The child path.
     * @return  The resoleved path.
     */
	public String resolve(String parent, String child)
    {
        // The separator is always inserted, and normalize() removes any doubling: "/a/" and "b"
        // give "/a/b". An absolute child is still appended, so "/a" and "/b" also give "/a/b".
        return normalize(new StringBuffer()
            .append(parent)
            .append(SEPARATOR)
            .append(child).toString());
	} // public String resolve(String parent, String child)

    //=========================================================================================================================
    /**
     * Resolve the full path of the given file object.
     * @param f  The file to resolve.
     * @return  The resolved path.
     */
	public String resolve(IFile f)
    {
        String path = f.getPath();
        int pl = prefixLength(path);
        
        if (pl == 0) {
            // This result is not normalized. It relies on getDefaultParent() ending in the
            // separator, so "x" becomes "/x".
            return new StringBuffer()
                .append(getDefaultParent())
                .append(path).toString();
        } else
            return path;
	} // public String resolve(IFile f)

    //=========================================================================================================================
    /**
     * Determine if the given file represented an absolute path.
     * @param f The file to query about
     * @return  true if the path is absolute, false otherwise.
     */
	public boolean isAbsolute(IFile f) { return (f.getPath().startsWith("/")); } // public boolean isAbsolute(IFile f)

    //=========================================================================================================================
    /**
     * Get the default parent path.
     * At this time it is just the root.
     * @return  The default parent.
     */
	public String getDefaultParent() { return "/"; } // public String getDefaultParent()
 
    //***********************************************
    // The newFile and newInputStream methods are supplied by the inherited classes
    //***********************************************
	  	
    //***********************************************
    // The following methods are generic and can "reuse" the previous methods
    //***********************************************
    public InputStream newInputStream(String fileName) throws FileNotFoundException
    {
        // A null name is passed on as a null file instead of calling newFile().
        return newInputStream(fileName != null ? newFile(fileName) : null);
    }  
  
    public OutputStream newOutputStream(String fileName) throws FileNotFoundException
    {
        return newOutputStream(fileName != null ? newFile(fileName) : null);
    }
  
    public InputStreamReader newReader(String fileName) throws FileNotFoundException
    {
        // The stream is decoded with the platform default charset.
        return new InputStreamReader(newInputStream(fileName));
    }
  
    public OutputStreamWriter newWriter(String fileName) throws FileNotFoundException
    {
        // The stream is encoded with the platform default charset.
        return new OutputStreamWriter(newOutputStream(fileName));
    }
} // public abstract class CDBFileFactory implements IDBFileFactory, IDBFileServices
