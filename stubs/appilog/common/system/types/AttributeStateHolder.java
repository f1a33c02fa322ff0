// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): one named attribute value of an object state holder.
package appilog.common.system.types;

import appilog.common.system.exceptions.AppilogIllegalParameterException;
import java.io.Serializable;

public class AttributeStateHolder implements Serializable {

    private final String name;
    private final Object value;

    public AttributeStateHolder(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The value as text; null stays null.
     */
    public String getStringValue() {
        return value == null ? null : value.toString();
    }

    /**
     * The value as a number: a Number, or a text holding an integer.
     */
    public int getIntegerValue() throws AppilogIllegalParameterException {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                throw new AppilogIllegalParameterException("Attribute " + name + " is not an integer: " + value);
            }
        }
        throw new AppilogIllegalParameterException("Attribute " + name + " is not an integer: " + value);
    }
}
