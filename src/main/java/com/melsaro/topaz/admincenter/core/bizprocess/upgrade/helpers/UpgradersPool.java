/*
 * Discovers upgrader factory classes from descriptor files under the conf/upgraders folder of the
 * topaz.home system property and instantiates them by reflection. initLists parses each matching
 * descriptor with FactoryFileValue and keeps, from enabled files, the auto entries and a map from
 * group name to user value. getAutoUpgraders and getUpgraderFactory each call initLists first, so
 * every call rereads the folder. getGroupList reads groups_list.properties on its own.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.upgrade.helpers;

import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.upgrade.UpgradersFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import org.apache.log4j.Category;

public class UpgradersPool {

	private Category _cat = Log4jCategoryFactory.getInstance(UpgradersPool.class);

	/**
	 * Both collections are null until the first initLists call and are replaced on every call.
	 */
	private ArrayList autoUpgraders = null;
	private HashMap upgraders = null;

	private static UpgradersPool ourInstance;

	public static synchronized UpgradersPool getInstance() {
		if (ourInstance == null) {
			ourInstance = new UpgradersPool();
		}
		return ourInstance;
	}

	private UpgradersPool() {
	}

	/**
	 * Returns false only when the upgraders folder is not a directory. Invalid descriptors are
	 * logged and skipped, and a file whose enable is not true adds nothing.
	 */
	public boolean initLists() {
		upgraders = new HashMap();
		autoUpgraders = new ArrayList();

		String topaz_home = System.getProperty("topaz.home");

		StringBuffer upgradeDir = new StringBuffer(topaz_home);
		upgradeDir.append(File.separator).append("conf").append(File.separator)
			.append("upgraders");

		File baseDirectory = new File(upgradeDir.toString());
		if (!baseDirectory.isDirectory()) {
			_cat.warn("Could not find directory " + baseDirectory);
			return false;
		}

		FileFilter filter = new PropertiesFileFilter();

		// The order of files from listFiles is not defined, so when two enabled files share a
		// name, which user ends up in the map is unspecified.
		File[] allFiles = baseDirectory.listFiles(filter);

		_cat.debug(allFiles.length + " files were found");

		for (int i = 0; i < allFiles.length; i++) {
			try {
				FactoryFileValue value = new FactoryFileValue(allFiles[i]);
				_cat.debug("Found file:\n " + value);

				if (value.isEnable()) {
					autoUpgraders.addAll(value.getAuto());
					String us = value.getUser();
					Object nm = value.getName();
					if (us != null) {
						_cat.debug("adding " + nm + ", " + us
							+ " to the list");
						// The name maps to the user value, which getUpgraderFactory treats as a
						// factory class name.
						upgraders.put(value.getName(), value.getUser());
					} else {
						_cat.debug("group " + value.getName()
							+ " has no user");
					}
				} else
					_cat.debug("group " + value.getName()
						+ " is not enabeled for upgrade");

			} catch (FactoryFileValue.IllegalUpgradeFile illegalUpgradeFile) {
				_cat.warn("Illegal file found " + illegalUpgradeFile);
			}
		}

		return true;
	}

	/**
	 * Returns null when the folder is missing. Otherwise it returns one new UpgradersFactory per
	 * auto entry, in collected order. The first class that cannot be found or instantiated aborts
	 * the whole call with that exception.
	 */
	public ArrayList getAutoUpgraders() throws InstantiationException,
		IllegalAccessException, ClassNotFoundException {
		if (!initLists()) {
			return null;
		}

		ArrayList toRet = new ArrayList();

		Iterator iter = autoUpgraders.iterator();

		while (iter.hasNext()) {
			Class cl = null;
			String toLookFor = (String) iter.next();
			UpgradersFactory fac = null;

			try {
				_cat.debug(">>>>>>>>>>>>>>>>>>>Auto upgrade " + toLookFor
					+ " is being searched for...");
				cl = UpgradersPool.class.getClassLoader()
					.loadClass(toLookFor);
			} catch (ClassNotFoundException e) {
				_cat.error("Could not find auto upgrade factory class:"
					+ toLookFor);
				throw e;
			}

			try {
				fac = (UpgradersFactory) cl.newInstance();
				_cat.debug("Founf Factory for auto upgrade ->" + fac);

				toRet.add(fac);
			} catch (IllegalAccessException iae) {
				_cat.error("IllegalAccessException thrown when trying to create new instance for class " + 
					toLookFor);
				throw iae;
			} catch (InstantiationException ie) {
				_cat.error("InstantiationException thrown when trying to create new instance for class " 
						+ toLookFor);
					
					throw ie;
			}
		}

		return toRet;
	}

	/**
	 * Looks up comp among enabled group names and instantiates the mapped class. An unknown name
	 * or a class that cannot be found yields null, while access and instantiation errors
	 * propagate.
	 */
	public UpgradersFactory getUpgraderFactory(Object comp) throws IllegalAccessException,
		InstantiationException {
		if (!initLists()) {
			return null;
		}

		Class cl = null;
		String lookFor = null;
		try {
			lookFor = (String) upgraders.get(comp);
			if (lookFor == null) {
				_cat.warn(comp + " was not found");
				return null;
			}
			cl = Class.forName(lookFor);

			return (UpgradersFactory) cl.newInstance();
		} catch (ClassNotFoundException e) {
			_cat.warn("Could not find upgrader factory " + lookFor);
			return null;

		}
	}

	public ArrayList getGroupList() throws IOException {

		Category _cat = Log4jCategoryFactory.getInstance(UpgradersPool.class);

		ArrayList store = new ArrayList();

		String topaz_home = System.getProperty("topaz.home");

		StringBuffer listFileStr = new StringBuffer(topaz_home);
		listFileStr.append(File.separator).append("conf").append(File
			.separator).append("upgraders").append(File.separator).append(
			"groups_list.properties");

		File listFile = new File(listFileStr.toString());

		if (!listFile.exists()) {
			_cat.warn("File " + listFile + "does not exist");
			return null;
		}

		FileInputStream in = new FileInputStream(listFile);
		PropertyResourceBundle resource = new PropertyResourceBundle(in);

		String name = null;
		int i = 0;
		while (true) {
			try {
				// Reads name.0, name.1 and so on until the first missing index, the same way the
				// auto entries are read in FactoryFileValue.
				name = resource.getString("name." + (i++));
				_cat.debug("found group name: " + name);
				store.add(name);
			} catch (MissingResourceException e) {
				break;
			}

			if (name == null)
				break;
		}

		in.close();

		return store;
	}

	/**
	 * Accepts any name ending in properties, with no dot required, except groups_list.properties,
	 * which getGroupList reads separately.
	 */
	class PropertiesFileFilter implements FileFilter {

		public boolean accept(File pathname) {

			if (pathname.getName().endsWith("properties")
				&& !pathname.getName().endsWith("groups_list.properties"))
				return true;

			return false;
		}

	}
}
