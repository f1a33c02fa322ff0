/*
 * Builds and splits qualified names of the form namespace:name, with ':' as the only separator.
 * Creation only checks the name and hands it back; parsing splits on the first ':' and then runs
 * the same name check on the part after it.
 */
package com.melsaro.topaz.cmdb.shared.common.qualifiedname;

public class CmdbQualifiedNameFactory {
    static final String CLASS_NAME_DELIMITER = ":";

    /**
     * Rejects a null or empty name, then any name that contains ':'. If both checks pass, the name
     * is returned exactly as given.
     */
    public static String createCmdbQualifiedName(String nameSpace, String name) {
        if ((null == name) || (name.length() == 0)) {
            throw new IllegalArgumentException("Can't create Cmdb qualified name from 'null' or empty  name");
        }
        validateName(name);
        return name;
    }


    public static String createCmdbQualifiedName(String name) {
        return createCmdbQualifiedName("", name);
    }


    private static void validateName(String name) {
        if (-1 != name.indexOf(CLASS_NAME_DELIMITER)) {
            throw new IllegalArgumentException("delimeter char is forbiden in names, name: " + name);
        }
    }


    /**
     * Splits at the first ':'. Index 0 holds the namespace, or null when there is no ':', and
     * index 1 holds the name. For example, "ns:host" gives ["ns","host"] and "host" gives
     * [null,"host"]. Both ":host" and "ns:" are rejected, and so is "ns:a:b", because its name
     * "a:b" still contains ':'.
     */
    public static String[] parseQualifiedName(String qualifiedName) {
        if ((null == qualifiedName) || (qualifiedName.length() == 0)) {
            throw new IllegalArgumentException("qualified name is null or empty !!!");
        }
        String[] parsedQualifiedName = new String[2];
        int indexOfDelimeter = qualifiedName.indexOf(CLASS_NAME_DELIMITER);
        if (-1 == indexOfDelimeter) {
            parsedQualifiedName[1] = qualifiedName;
        } else {
            parsedQualifiedName[0] = qualifiedName.substring(0, indexOfDelimeter);
            parsedQualifiedName[1] = qualifiedName.substring(indexOfDelimeter + 1, qualifiedName.length());
            if ("".equals(parsedQualifiedName[0])) {
                throw new IllegalArgumentException("name space is empty despite existance of delimeter !!!");
            }
            if ("".equals(parsedQualifiedName[1])) {
                throw new IllegalArgumentException("name is empty !!!");
            }
            validateName(parsedQualifiedName[1]);
        }
        return parsedQualifiedName;
    }

}
