/*
 * An ArrayList of CFileExploreFilter objects built from filter strings. The four-argument
 * constructor parses filters one after another, validates each against a root, throws on
 * FILTER_INVALID and keeps only those that isSrcFilterOK accepts. parseTransferFilterOnServer
 * walks a client and a server filter string in step and validates only the server filter of each
 * pair. resolveTransferFilter then picks source and destination by direction and packs each side's
 * kind into a case code. That code decides whether the pair is kept, possibly rewritten, dropped,
 * forbidden or rejected with an exception.
 */
package com.melsaro.optane.core.estorage.file;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.CGlobal;
import com.melsaro.optane.core.estorage.Interfaces.IAbsoluteFilePath;
import com.melsaro.optane.core.estorage.Interfaces.IFileExploreFilter;
import com.melsaro.optane.core.estorage.Interfaces.IFileExploreFilterList;
import com.melsaro.optane.core.file.IFileFactory;

import java.util.ArrayList;

/** wild card file filter list */
public class CFileExploreFilterList extends ArrayList implements IFileExploreFilterList
{
	// return values
	private static final int OK = 0;
	/**
	 * The pair is dropped without affecting the overall result.
	 */
	private static final int VOID = 1;
	/**
	 * The pair is dropped and parseTransferFilterOnServer returns false.
	 */
	private static final int FORBIDDEN = 2;
	
	// filter cases
	private static final int N_F_WILDCARDED = 1;
	private static final int N_F_PLAIN_FILE = 2;
	private static final int N_F_UNCERTAIN = 3;

	// src and dst filter cases 
	private static final int S_MASK = 0x3;
	/**
	 * The source kind sits in bits 0-1 and the destination kind in bits 2-3; for example, S1D3 = 1
	 * | (3 << 2) = 13.
	 */
	private static final int D_MASK = 0xC;
	private static final int S1 = N_F_WILDCARDED;
	private static final int S2 = N_F_PLAIN_FILE;
	private static final int S3 = N_F_UNCERTAIN;
	private static final int D1 = N_F_WILDCARDED << 2;
	private static final int D2 = N_F_PLAIN_FILE << 2;
	private static final int D3 = N_F_UNCERTAIN << 2;
	private static final int S1D1 = S1 | D1;
	private static final int S1D2 = S1 | D2;
	private static final int S1D3 = S1 | D3;
	private static final int S2D1 = S2 | D1;
	private static final int S3D1 = S3 | D1;

	/**
	 * Starts an empty list, filled through addFilter by parseTransferFilterOnServer.
	 */
	public CFileExploreFilterList()
	{
	}
	
	public CFileExploreFilterList(IFileFactory ff, String strFilter, IAbsoluteFilePath afpRoot) throws CTdException
	{
		int nParsedPos = 0;
		// The loop ends once initialize returns a position at or past the end; a filter that
		// isSrcFilterOK rejects is parsed but left out without error.
		while (nParsedPos < strFilter.length())
		{
			CFileExploreFilter filter = new CFileExploreFilter();
			nParsedPos = filter.initialize(strFilter, nParsedPos);
			
			int nFilterInfo = filter.normalValidateLocal(ff, afpRoot);
			if (nFilterInfo == CFileExploreFilter.FILTER_INVALID)
			{
				throw new CTdException(CGlobal.concatObjectsAsString(new Object[]{"The filter '", filter, "' is not valid given the base path '", afpRoot, "'"}));
			}
			if (isSrcFilterOK(filter, nFilterInfo))
			{
				add(filter);
			}
		}
	}

	void addFilter(CFileExploreFilter filter)
	{
		add(filter);
	}

	public int getCount()
	{
		return size();
	}

	public IFileExploreFilter getFilter(int i)
	{
		return (IFileExploreFilter) get(i);
	}

	/** @param bForceNewStyle forces the new style for all filters but the last, which always uses it */	
	public String toString(boolean bForceNewStyle)
	{
		StringBuffer sb = new StringBuffer(200);
		int i;
		// Covers every filter but the last; a filter with excluded names is always written in the
		// new style.
		for (i = 0; i < getCount() - 1; ++i)
		{
			IFileExploreFilter f = getFilter(i);
			sb.append(f.toString(!f.getExcluded().isEmpty() || bForceNewStyle));
			sb.append(',');
		}
		// After the loop i is getCount() - 1, the last index; for an empty list i stays 0 and this
		// check skips the append.
		if (!isEmpty())
		{
			sb.append(getFilter(i));
		}
		return sb.toString();
	}

	public String toString()
	{
		return toString(true);
	}

	private static boolean isSrcFilterOK(IFileExploreFilter f, int nFilterInfo)
	{
		// Keeps FILTER_OK and FILTER_PLAIN, and FILTER_UNCERTAIN only when F_RECURSIVE is set (&&
		// binds tighter than ||); FILTER_EMPTY and FILTER_ERROR are rejected.
		return nFilterInfo == CFileExploreFilter.FILTER_OK || nFilterInfo == CFileExploreFilter.FILTER_PLAIN
			|| nFilterInfo == CFileExploreFilter.FILTER_UNCERTAIN && (f.getFlags() & IFileExploreFilter.F_RECURSIVE) != 0;
	}
	
	private static boolean isFilterEmpty(boolean bSrcFilter, IFileExploreFilter f, int nFilterInfo)
	{
		// FILTER_ERROR counts as empty unless F_SYNCH is set; when the filter is the source,
		// anything isSrcFilterOK rejects also counts as empty.
		return (nFilterInfo == CFileExploreFilter.FILTER_ERROR && (f.getFlags() & IFileExploreFilter.F_SYNCH) == 0)
			|| bSrcFilter && !isSrcFilterOK(f, nFilterInfo);
	}
	
	/** parses the client and server filters pairwise and resolves them; returns false if some pair is forbidden */
	public static boolean parseTransferFilterOnServer(IFileFactory ffServer, CAbsoluteFilePath afpServer, String strFiltersClient, String strFiltersServer, boolean bClient2Server, 
		int[] aUncertainClientFilters, CFileExploreFilterList filtersClient, CFileExploreFilterList filtersServer) throws CTdException
	{
		int nParsedPosClient = 0;
		int nParsedPosServer = 0;
		int iCurFilter = 0;
		// The index into aUncertainClientFilters advances only on a match, so that array must hold
		// ascending indices; for example, {1, 3} marks the second and fourth client filters as
		// uncertain.
		int iUCF = 0;
		boolean bAllOK = true;
		for (;;)
		{
			CFileExploreFilter filterClient = new CFileExploreFilter();
			CFileExploreFilter filterServer = new CFileExploreFilter();
			nParsedPosClient = filterClient.initialize(strFiltersClient, nParsedPosClient);
			nParsedPosServer = filterServer.initialize(strFiltersServer, nParsedPosServer);
			boolean bClientCertain = true;
			if (iUCF < aUncertainClientFilters.length && aUncertainClientFilters[iUCF] == iCurFilter)
			{
				bClientCertain = false;
				++iUCF;
			}
			int nServerFilterInfo = filterServer.normalValidateLocal(ffServer, afpServer);
			if (nServerFilterInfo == CFileExploreFilter.FILTER_INVALID)
			{
				throw new CTdException(CGlobal.concatObjectsAsString(new Object[]{"The filter '", filterServer, "' is not valid given the base path '", afpServer, "'"}));
			}
			// Only the server filter is validated on the file system; the client filter's
			// certainty comes from aUncertainClientFilters alone.
			int resolved = resolvedTransferFilterOnServer(filterClient, filterServer, bClient2Server, bClientCertain, nServerFilterInfo);
			if (resolved == OK)
			{
				filtersClient.addFilter(filterClient);
				filtersServer.addFilter(filterServer);
			}
			else if (resolved == FORBIDDEN)
			{
				bAllOK = false;
			}
			++iCurFilter;
			// Pairs are formed only while both strings still have input, and the body runs at
			// least once.
			if (nParsedPosClient >= strFiltersClient.length() || nParsedPosServer >= strFiltersServer.length())
				break;
		}
		return bAllOK;
	}
	
	private static int resolvedTransferFilterOnServer(IFileExploreFilter filterClient, IFileExploreFilter filterServer, boolean bClient2Server,
		boolean bClientCertain, int nServerFilterInfo) throws CTdException
	{
		// The server filter is the source when bClient2Server is false, so the stricter source
		// check applies only in that direction.
		if (isFilterEmpty(!bClient2Server, filterServer, nServerFilterInfo))
		{
			return VOID;
		}
		// Only FILTER_PLAIN marks the server filter as certain; getCase still gives F_WILDCARD
		// precedence over certainty.
		return resolveTransferFilter(filterClient, filterServer, bClient2Server, bClientCertain, nServerFilterInfo == CFileExploreFilter.FILTER_PLAIN);
	}
	
	/** returns case number defined as the test constants */
	private static int getCase(IFileExploreFilter filter, boolean bCertain)
	{
		// F_WILDCARD takes precedence; certainty only separates non-wildcard filters into the
		// plain-file and uncertain cases.
		if ((filter.getFlags() & IFileExploreFilter.F_WILDCARD) != 0)
		{
			return N_F_WILDCARDED;
		}
		else
		{
			if (bCertain)
			{
				return N_F_PLAIN_FILE;
			}
			else
			{
				return N_F_UNCERTAIN;
			}
		}
	}
	
	/** may modify source and destination filters converting one kind of filter to another
	   so that they become compatible or leave them and thus allow filtering on the server */
	private static int resolveTransferFilter(IFileExploreFilter filterClient, IFileExploreFilter filterServer, boolean bClient2Server,
		boolean bClientCertain, boolean bServerCertain) throws CTdException
	{
		IFileExploreFilter pFilterSrc;
		IFileExploreFilter pFilterDst;
		boolean bSrcCertain;
		boolean bDstCertain;
		// Mapping client and server to source and destination lets the case table below be written
		// once in source/destination terms.
		if (bClient2Server)
		{
			pFilterSrc = filterClient;
			pFilterDst = filterServer;
			bSrcCertain = bClientCertain;
			bDstCertain = bServerCertain;
		}
		else
		{
			pFilterSrc = filterServer;
			pFilterDst = filterClient;
			bSrcCertain = bServerCertain;
			bDstCertain = bClientCertain;
		}
		int nCase;
		nCase = getCase(pFilterSrc, bSrcCertain) | (getCase(pFilterDst, bDstCertain) << 2);
		// This check comes before the switch, so when CGlobal.isMatchAllWC accepts a wildcarded
		// destination, any source kind is OK; for example, S2D1 then returns OK instead of
		// FORBIDDEN.
		if ((nCase & D_MASK) == D1 && CGlobal.isMatchAllWC(pFilterDst))
		{
			// a match-all destination takes over the source wildcard
			pFilterDst.setWildCard(pFilterSrc.getWildCard(), pFilterSrc.getFlags());
			return OK;
		}
		switch (nCase)
		{
		// A plain-file or uncertain source cannot feed a wildcarded destination, and a wildcarded
		// source cannot feed a plain-file destination.
		case S2D1:
		case S3D1:
		case S1D2:
			return FORBIDDEN;
		case S1D1:
			// Incompatible wildcards throw instead of returning FORBIDDEN, which aborts the whole
			// parse.
			if (!CGlobal.isCompatibleWC(pFilterSrc, pFilterDst))
			{
				throw new CTdException(CGlobal.concatObjectsAsString(new Object[]{"The source filter '", pFilterSrc, "' and destination filter '", pFilterDst, "' have incompatible wildcards"}));
			}
			break;
		case S1D3: // uncertain destination is converted to a folder with the source wildcard
			pFilterDst.resolveWildCardAsFolder(pFilterSrc.getWildCard(), pFilterSrc.getFlags());
			break;
		}
		// The unlisted cases S2D2, S2D3, S3D2 and S3D3, plus S1D1 and S1D3 after the switch,
		// return OK; the last two only apply their adjustment before returning.
		return OK;
	}
}
