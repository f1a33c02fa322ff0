/*
 * Reads one upgrader descriptor file in properties format and holds its settings: an enable flag,
 * a group name, an optional user value and an ordered list of auto entries. All parsing happens in
 * the constructor. A missing required key or a read error becomes IllegalUpgradeFile, so a
 * constructed instance always has a non-empty name. The getters only expose the parsed fields, and
 * toString renders them back as key=value lines for logging.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.upgrade.helpers;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import org.apache.log4j.Category;

public class FactoryFileValue {

    /**
     * Stays false unless the enable value equals true, ignoring case, so values such as yes or 1
     * leave the file disabled.
     */
    boolean enable = false;
    String name = null;
    /**
     * Holds the values of auto.0, auto.1 and so on in index order, filled by the constructor's
     * loop.
     */
    ArrayList auto = new ArrayList();
    String user = null;

    Category _cat = null;

    public ArrayList getAuto() {
        return this.auto;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public String getName() {
        return this.name;
    }

    public String getUser() {
        return this.user;
    }

    public FactoryFileValue(File file) throws IllegalUpgradeFile {

        _cat = Log4jCategoryFactory.getInstance(this.getClass());

        _cat.debug("parsing file " + file.getPath());

        try {
            FileInputStream in = new FileInputStream(file);
            PropertyResourceBundle resource = new PropertyResourceBundle(in);

            try {

                // The enable key is required. PropertyResourceBundle throws
                // MissingResourceException for an absent key, which the catch below reports with
                // the file name.
                String enable = resource.getString("enable");

                if(enable == null)
                    throw new IllegalUpgradeFile(this, "enable attribute missing");

                if(enable.equalsIgnoreCase("true"))
                    this.enable = true;


            } catch (MissingResourceException e) {
                throw new IllegalUpgradeFile(this, "Illegal file " + file.getName() + " enable attribute is missing");
            }

            try {

                String name = resource.getString("name");

                if(name == null || name.length() == 0)
                    throw new IllegalUpgradeFile(this, "name attribute missing");

                this.name = name;


            } catch (MissingResourceException e) {
                throw new IllegalUpgradeFile(this, "Illegal file " + file.getName() + " name attribute is missing");
            }

            try {

                // The user key is optional and its value is trimmed; a missing key leaves the
                // field null.
                String user = resource.getString("user");

                if(user != null)
                    this.user = user.trim();


            } catch (MissingResourceException e) {
                // the user attribute is optional
            }


            String val = null;
            int i=0;

            // Collects auto.N for N = 0, 1, 2 and so on, and stops at the first missing index.
            // With auto.0=a, auto.1=b and auto.3=c the list becomes [a, b] and auto.3 is ignored.
            while(true) {
            	try {
            		val = resource.getString("auto." + (i++));
            		auto.add(val);
            	} catch(MissingResourceException e) {
            		break;
            	}

            	if(val == null)
            		break;
            }

            in.close();


        } catch (FileNotFoundException e) {
            _cat.error("File not found: " + file.getName(), e);
            throw new IllegalUpgradeFile(this, e.getMessage());
        } catch (IOException e) {
            _cat.error("Error while reading file: " + file.getName(), e);
            throw new IllegalUpgradeFile(this, e.getMessage());
        } catch(MissingResourceException e) {
            throw new IllegalUpgradeFile(this, "Illegal file " + file.getName());
        }
    }


    public String toString() {

        StringBuffer result = new StringBuffer(200);
        result.append("enable=").append(this.enable).append("\n")
                .append("name=").append(this.name).append("\n");

        Iterator iter = auto.iterator();
        int i = 0;
        while(iter.hasNext()) {
            result.append("auto.").append(i++).append("=").append(iter.next()).append("\n");
        }

        result.append("user=").append(this.user).append("\n");

        return result.toString();
    }

    /**
     * Carries the instance that was being built when parsing failed, so owner may hold only the
     * fields read before the failure.
     */
    public static class IllegalUpgradeFile extends Exception {

        private final FactoryFileValue owner;

        public IllegalUpgradeFile(FactoryFileValue owner, String reason) {
            super(reason);
            this.owner = owner;
        }

    }



}
