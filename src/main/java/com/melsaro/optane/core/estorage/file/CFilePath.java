/*
 * Parses a backslash-separated path into a kind bit set, a server or drive prefix, and a
 * normalized element list in which "." is dropped and ".." is collapsed. It can then rebuild the
 * string or express another parsed path relative to this one. set(String) or set(CFilePath) must
 * run before toString or getTrivialRelativeAsString, because those methods read m_strPath and
 * m_anSfxLen, which start as null. parsePathKind fixes the kind first, and that kind decides how
 * many leading tokens set treats as server or drive.
 */
package com.melsaro.optane.core.estorage.file;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.CGlobal;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Parsed representation of a Windows-style file path: its kind (relative, absolute, with a
 * drive or a server), the server or drive, and the normalized path elements.
 */
public class CFilePath {
    /** the file path string value as it was written in the filter list */
    protected String m_strPath = null;

    /** the server name as it was written in the filter list */
    protected String m_strServer = null;

    /** length of path's elements sufix */
    protected int[] m_anSfxLen = null;

    /** the drive letter */
    protected char m_cDrive = 0;

    /** number of leading "..\" in the known path */
    protected int m_nLeadingUpCount = 0;

    // ---------------------------------------------------------------------
    public final static int FPK_RELATIVE = 0x01;

    public final static int FPK_ABSOLUTE = 0x02;

    public final static int FPK_HAS_DRIVE = 0x04;

    public final static int FPK_HAS_SERVER = 0x08;

    /**
     * Bit set of the FPK_ values. RELATIVE and ABSOLUTE exclude each other, so a drive-relative
     * path such as "C:x" is FPK_RELATIVE | FPK_HAS_DRIVE.
     */
    protected int m_kind = FPK_RELATIVE;

    /**
     * sets the object's data from a string path
     * @param strFilePath the filePath string
     * @throws CTdException if server name is invalid, this exception is thrown for example when 
     * the path has 3 consecutive '\'
     */
    public void set(String strFilePath) throws CTdException {
        m_strServer = "";
        m_strPath = "";
        m_anSfxLen = null;
        m_cDrive = 0;
        m_nLeadingUpCount = 0;

        parsePathKind(strFilePath);

        // StringTokenizer drops empty tokens, so doubled or trailing backslashes add no elements
        // and every token is non-empty.
        StringTokenizer st = new StringTokenizer(strFilePath, "\\");
        int nTokens = st.countTokens();
        String strPathTok = null;

        if ((m_kind & FPK_HAS_SERVER) != 0) {
            if (nTokens == 0)
                throw new CTdException(CGlobal.concatObjectsAsString(new Object[]{"The path '", strFilePath,
                        "' is invalid"}));

            String strTok;
            StringBuffer sb = null;
            strTok = st.nextToken();

            // The server part is the first two tokens, server and share, each followed by a
            // backslash. For example, "\\srv\share\x" gives "srv\share\" and leaves one token,
            // while a lone server token gives "srv\".
            if (nTokens == 1) {
                sb = new StringBuffer(strTok.length() + 1);
                nTokens--;
            } else {
                String strTok2 = st.nextToken();
                sb = new StringBuffer(strTok.length() + strTok2.length() + 2);
                sb.append(strTok);
                sb.append('\\');
                strTok = strTok2;
                nTokens -= 2;
            }
            sb.append(strTok);
            sb.append('\\');
            m_strServer = sb.toString();
        } else if ((m_kind & FPK_HAS_DRIVE) != 0) {
            String strTok = st.nextToken();
            m_cDrive = strTok.charAt(0);

            // A drive-relative first token like "C:foo" keeps "foo" as the first element and stays
            // in the count; otherwise only the drive token is consumed.
            if (((m_kind & FPK_ABSOLUTE) == 0) && (strTok.length() > 2))
                strPathTok = strTok.substring(2);
            else
                nTokens--;
        }

        String strTok;
        boolean bAdd;
        ArrayList stackPathElts = new ArrayList();
        stackPathElts.ensureCapacity(nTokens);

        while (nTokens > 0) {
            strTok = strPathTok != null ? strPathTok : st.nextToken();
            bAdd = true;

            // ".." pops the last element. With nothing to pop, it counts a leading up-level for
            // relative paths and is simply dropped for absolute ones. For example, "..\a\.\b\..\c"
            // gives one up-level and the elements a and c.
            if (strTok.charAt(0) == '.') {
                if (strTok.length() == 1)
                    bAdd = false;
                else if (strTok.length() == 2 && strTok.charAt(1) == '.') {
                    bAdd = false;
                    if (!stackPathElts.isEmpty()) {
                        stackPathElts.remove(stackPathElts.size() - 1);
                    } else if ((m_kind & FPK_RELATIVE) != 0) {
                        m_nLeadingUpCount++;
                    }
                }
            }

            if (bAdd)
                stackPathElts.add(strTok);

            nTokens--;
            strPathTok = null;
        }

        // Slot 0 always exists and holds 0, even when no elements remain and m_strPath stays "".
        m_anSfxLen = new int[stackPathElts.size() + 1];
        m_anSfxLen[0] = 0;

        if ((stackPathElts.size() > 0) || (m_nLeadingUpCount > 0)) {
            StringBuffer sb = new StringBuffer(strFilePath.length());
            int i = 0;
            for (; i < m_nLeadingUpCount; i++)
                sb.append("..\\");
            for (i = 0; i < stackPathElts.size(); i++) {
                sb.append(stackPathElts.get(i));
                sb.append('\\');
            }
            m_strPath = sb.toString();

            int nSuffixLen = 0;

            // m_anSfxLen[n] is the length of the last n path elements, separators included
            for (i = stackPathElts.size() - 1; i >= 0; i--) {
                // For the elements a and bc, this gives m_anSfxLen = {0, 3, 5}, the lengths of
                // "bc\" and "a\bc\".
                nSuffixLen += ((String) stackPathElts.get(i)).length() + 1;
                m_anSfxLen[stackPathElts.size() - i] = nSuffixLen;
            }
        }
    }

    //---------------------------------------------------------------------
    public void set(CFilePath fp) throws CTdException {
        m_strServer = fp.m_strServer;
        m_strPath = fp.m_strPath;
        m_cDrive = fp.m_cDrive;
        m_kind = fp.m_kind;
        m_nLeadingUpCount = fp.m_nLeadingUpCount;
        // The suffix array is shared by reference; set(String) always assigns a new array rather
        // than writing into an existing one.
        m_anSfxLen = fp.m_anSfxLen;
    }

    //---------------------------------------------------------------------
    // returns null if in a different volume
    public String getTrivialRelativeAsString(CFilePath fp) {
        // A server-only path like "\\srv" (empty m_strPath) takes any same-kind path whose server
        // starts with its own. For example, fp "\\srv\share\dir" yields "share\dir\".
        if ((fp.m_kind == m_kind) && ((m_kind & FPK_HAS_SERVER) != 0) && (m_strPath.length() == 0)
                && m_strServer.regionMatches(true, 0, fp.m_strServer, 0, m_strServer.length())) {
            String strShareName = fp.m_strServer.substring(m_strServer.length());

            if (fp.m_strPath.length() == 0)
                return strShareName;

            StringBuffer sb = new StringBuffer(fp.m_strPath.length() + strShareName.length());
            sb.append(strShareName);
            sb.append(fp.m_strPath);

            return sb.toString();
        } else if ((((fp.m_kind & FPK_HAS_SERVER) != 0) && (((m_kind & FPK_HAS_SERVER) == 0) || (!m_strServer
                .equalsIgnoreCase(fp.m_strServer))))
                || (((fp.m_kind & FPK_HAS_DRIVE) != 0) && (((m_kind & FPK_HAS_DRIVE) == 0) || (Character
                        .toUpperCase(m_cDrive) != Character.toUpperCase(fp.m_cDrive))))) {
            return null;
        }

        // An absolute fp is only relative to an absolute this whose path is a case-insensitive
        // prefix. The trailing backslash on each element keeps "a\" from matching "ab\".
        if ((fp.m_kind & FPK_ABSOLUTE) != 0) {
            if ((m_kind & FPK_RELATIVE) != 0)
                return null;
            if (m_strPath.regionMatches(true, 0, fp.m_strPath, 0, m_strPath.length()))
                return fp.m_strPath.substring(m_strPath.length());
            else
                return null;
        } else {
            // fp's leading ".." levels climb out of this path's last elements. An absolute this
            // caps the climb at its root, while a relative this cannot be climbed past.
            int nUpCount;
            if ((m_kind & FPK_ABSOLUTE) != 0)
                nUpCount = Math.min(fp.m_nLeadingUpCount, m_anSfxLen.length - 1);
            else if (fp.m_nLeadingUpCount > m_anSfxLen.length - 1)
                return null;
            else
                nUpCount = fp.m_nLeadingUpCount;

            // The climbed-out suffix of this path must reappear right after fp's "..\" prefixes,
            // which are 3 chars each. For example, with this "\a\b" and fp "..\b\c", one level
            // gives the suffix "b\" at index 2, which matches fp at index 3, so the result is
            // "c\".
            int iThisPathStart = m_strPath.length() - m_anSfxLen[nUpCount];
            int iGivenPathStart = fp.m_nLeadingUpCount * 3;

            if (m_strPath.regionMatches(true, iThisPathStart, fp.m_strPath, iGivenPathStart,
                    m_anSfxLen[nUpCount]))
                return fp.m_strPath.substring(iGivenPathStart + m_anSfxLen[nUpCount]);
            else
                return null;
        }
    }
    
    //---------------------------------------------------------------------
    public int getKind() {
        return m_kind;
    }
    
    //---------------------------------------------------------------------
    public int getSystemBaseLen() {
        // Gives the length of the prefix toString writes before m_strPath: "\\" plus the server,
        // "C:\", or "\". Every kind with the relative bit reports 0.
        if ((m_kind & FPK_RELATIVE) != 0)
            return 0;
        if ((m_kind & FPK_HAS_SERVER) != 0)
            return m_strServer.length() + 2; //strServer plus the leading "\\"
        if ((m_kind & FPK_HAS_DRIVE) != 0)
            return 3;
        return 1;
    }
    
    //---------------------------------------------------------------------
    public String toString() {
        StringBuffer sb = new StringBuffer(m_strPath.length() + getSystemBaseLen());

        if ((m_kind & FPK_HAS_SERVER) != 0) {
            sb.append("\\\\");
            sb.append(m_strServer);
        } else if ((m_kind & FPK_HAS_DRIVE) != 0) {
            sb.append(m_cDrive);
            sb.append(':');
        }

        // Server paths skip this backslash because m_strServer already ends with one.
        if (((m_kind & FPK_ABSOLUTE) != 0) && ((m_kind & FPK_HAS_SERVER) == 0))
            sb.append('\\');

        sb.append(m_strPath);

        return sb.toString();
    }

    //---------------------------------------------------------------------
    public void fixQTPFilterPathBug() {
        // Only the plain absolute kind, a single leading backslash, becomes relative. Kinds
        // carrying a drive or server bit are not equal to FPK_ABSOLUTE and stay unchanged.
        if (m_kind == FPK_ABSOLUTE) m_kind = FPK_RELATIVE;
    }

    //---------------------------------------------------------------------
    protected void parsePathKind(String strFilePath) throws CTdException {
        // "\\srv" is absolute with server, "\\\x" throws, "\x" is absolute, "C:\x" is absolute
        // with drive, and "C:x" is relative with drive. Anything else, including the empty string,
        // stays relative.
        m_kind = FPK_RELATIVE;

        if (strFilePath.length() > 0) {
            if (strFilePath.charAt(0) == '\\') {
                m_kind = FPK_ABSOLUTE;

                if ((strFilePath.length() > 1) && (strFilePath.charAt(1) == '\\')) {
                    m_kind |= FPK_HAS_SERVER;

                    if ((strFilePath.length() > 2) && (strFilePath.charAt(2) == '\\'))
                        throw new CTdException(CGlobal.concatObjectsAsString(new Object[]{"The path '",
                                strFilePath, "' is invalid"}));
                }
            } else if ((strFilePath.length() > 1) && (Character.isLetter(strFilePath.charAt(0)))
                    && (strFilePath.charAt(1) == ':')) {
                if ((strFilePath.length() > 2) && (strFilePath.charAt(2) == '\\'))
                    m_kind = FPK_ABSOLUTE;

                m_kind |= FPK_HAS_DRIVE;
            }
        }
    }
}
