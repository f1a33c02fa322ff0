/*
 * Describes a callable by name, argument types and return type, and serves as a lookup key.
 * Equality and hashing cover only the name and the argument types, and the types are matched by
 * identity. A key built with the VOID return type therefore finds a registered function with the
 * same signature, whatever its return type.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.types;

public class Function {

    public Function(Type returnType, String name, Type[] arguments) {
        this.returnType = returnType;
        this.name = name;
        // A null argument array becomes an empty one, so the length checks in equals and hashCode
        // never see null.
        this.arguments = (arguments != null ? arguments : new Type[0]);
    }

    public Function(String name, Type[] arguments) {
        this(ReturnType.VOID, name, arguments);
    }

    public Type[] getArguments() {
        return arguments;
    }

    public Type getArgument(int index) {
        return arguments[index];
    }

    public String getName() {
        return name;
    }

    public Type getReturnType() {
        return returnType;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Function)) {
            return false;
        }
        Function f = (Function) o;
        if (!f.name.equals(name)) {
            return false;
        }
        int n = arguments.length;
        if (n != f.arguments.length) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            // Argument types are compared by reference, and their order matters.
            if (f.arguments[i] != arguments[i]) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        int result = 17;
        result = 37 * result + name.hashCode();
        int n = arguments.length;
        for (int i = 0; i < n; i++) {
            result = 37 * result + arguments[i].hashCode();
        }
        return result;
    }

    private Type returnType;
    private Type[] arguments;
    private String name;

}
