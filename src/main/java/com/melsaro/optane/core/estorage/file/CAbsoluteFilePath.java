package com.melsaro.optane.core.estorage.file;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.CGlobal;
import com.melsaro.optane.core.estorage.Interfaces.IAbsoluteFilePath;

/** concrete file path on the system */
public final class CAbsoluteFilePath extends CFilePath implements IAbsoluteFilePath
{
	public CAbsoluteFilePath(String strFilePath) throws CTdException
	{
		set(strFilePath);
	}

	public CAbsoluteFilePath(CFilePath fp) throws CTdException
	{
		set(fp);
	}

	/** @param strFilePath absolute file path with either the server or drive specified */
	public void set(String strFilePath) throws CTdException
	{
		// Parsed first so m_kind is known before anything is stored.
		parsePathKind(strFilePath);
		// Kinds with FPK_RELATIVE set and a bare FPK_ABSOLUTE both fail the server-or-drive
		// requirement.
		if ((m_kind & FPK_RELATIVE) != 0 || m_kind == FPK_ABSOLUTE)
		{
			throw new CTdException(CGlobal.concatObjectsAsString(new Object[]{"The path '", strFilePath, "' must be absolute with either the server or drive specified"}));
		}
		super.set(strFilePath);
	}

	public void set(CFilePath fp) throws CTdException
	{
		// Same kind test as set(String), applied to an already parsed path.
		if ((fp.getKind() & FPK_RELATIVE) != 0 || fp.getKind() == FPK_ABSOLUTE)
		{
			throw new CTdException(CGlobal.concatObjectsAsString(new Object[]{"The path '", fp, "' must be absolute with either the server or drive specified"}));
		}
		super.set(fp);
	}
}
