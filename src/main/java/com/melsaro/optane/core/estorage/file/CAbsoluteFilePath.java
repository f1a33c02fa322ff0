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
		// Kinds with bit 0 set and kind 2 both fail the server-or-drive requirement.
		if ((m_kind & 1) != 0 || m_kind == 2)
		{
			throw new CTdException(CGlobal.concatObjectsAsString(new Object[]{"The path '", strFilePath, "' must be absolute with either the server or drive specified"}));
		}
		super.set(strFilePath);
	}

	public void set(CFilePath fp) throws CTdException
	{
		// Same kind test as set(String), applied to an already parsed path.
		if ((fp.getKind() & 1) != 0 || fp.getKind() == 2)
		{
			throw new CTdException(CGlobal.concatObjectsAsString(new Object[]{"The path '", fp, "' must be absolute with either the server or drive specified"}));
		}
		super.set(fp);
	}
}
