/*
 * Represents whether an operation applies to a resource type or to an instance, as two shared
 * constants that each carry a display name and an int code: 0 for type and 1 for instance.
 * intValue and getOperationApplies convert between a constant and its code.
 */
package com.melsaro.security.authorization.enums;

import java.io.Serializable;

/**
 * OperationApplies class describes if the operation applies to type or instance
 */
public class OperationApplies implements Serializable {
    private OperationApplies(String name, int value) {
        this.name = name;
        this.value = value;
    }

    private final String name;
    private final int value;
    public static final OperationApplies TO_INSTANCE = new OperationApplies(
            "To Instance", 1);
    public static final OperationApplies TO_TYPE = new OperationApplies(
            "To Type", 0);

    public String toString() {
        return name;
    }

    /**
     * Equal objects share the same value, so returning the code keeps hashCode consistent with
     * equals.
     */
    public int hashCode() {
        return value;
    }

    public boolean equals(Object obj) {
        OperationApplies o = (OperationApplies) obj;

        return (this.name.equals(o.name) && (this.value == o.value));
    }

    public int intValue() {
        return value;
    }

    /**
     * For example, 1 yields TO_INSTANCE; any code other than 0 or 1 raises
     * IllegalArgumentException.
     */
    public static OperationApplies getOperationApplies(int x) {
        switch (x) {
        case 0:
            return TO_TYPE;
        case 1:
            return TO_INSTANCE;
        default:
            throw new IllegalArgumentException(x + "is not an illegal value");
        }
    }

    private static final long serialVersionUID = 2296182729704223811L;
}
