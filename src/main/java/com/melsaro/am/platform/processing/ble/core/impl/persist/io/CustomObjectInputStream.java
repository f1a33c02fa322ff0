package com.melsaro.am.platform.processing.ble.core.impl.persist.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads serialized state with the given class loader, so classes only the rules repository knows
 * (rule classes and their state) can be restored.
 */
public class CustomObjectInputStream extends ObjectInputStream {

    private final ClassLoader _classLoader;

    public CustomObjectInputStream(InputStream in, ClassLoader classLoader) throws IOException {
        // The superclass constructor reads the stream header, so an empty or corrupt stream fails
        // here, before the loader is stored.
        super(in);
        _classLoader = classLoader;
    }

    /**
     * Falls back to the default resolution (primitive types and the caller's loader) when the
     * given loader does not know the class.
     */
    protected Class resolveClass(ObjectStreamClass description) throws IOException, ClassNotFoundException {
        // With a null loader only the default resolution is used.
        if (_classLoader != null) {
            try {
                // False keeps static initializers from running while the class is resolved.
                return Class.forName(description.getName(), false, _classLoader);
            } catch (ClassNotFoundException e) {
                // not known to the repository loader: resolved the default way below
            }
        }
        // Primitive types such as int are resolved only here.
        return super.resolveClass(description);
    }
}
