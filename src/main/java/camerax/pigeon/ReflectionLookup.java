/*
 * Abstract contract for reflective access to a class: its field names, a method tied to a field, a
 * constructor, and whether reflection applies.
 */
package camerax.pigeon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class ReflectionLookup {

    public abstract String[] findFieldNames(Class clazz);
    public abstract Method findMethod(Class clazz, Field field);
    public abstract Constructor findConstructor(Class clazz);
    public abstract boolean supportsReflection(Class clazz);
}
