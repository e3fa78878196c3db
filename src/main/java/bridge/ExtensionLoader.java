/*
 * Holds a class name and constructor parameter types. On request it resolves that class by name,
 * requires it to be a ContainerExtractor, and returns its public constructor for those parameter
 * types.
 */
package bridge;

import extractor.ContainerExtractor;

import java.lang.reflect.Constructor;

public class ExtensionLoader {

    public String className;
    public Class<?>[] parameterTypes;

    public ExtensionLoader(String className, Class<?>... parameterTypes) {
        this.className = className;
        this.parameterTypes = parameterTypes;
    }

    // A class that is no ContainerExtractor fails with ClassCastException
    public Constructor getConstructor() throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).asSubclass(ContainerExtractor.class).getConstructor(parameterTypes);
    }
}
