package reflect;

import java.lang.reflect.Field;

/**
 * Reads fields that a class does not expose.
 */
public class ReflectUtils {

    /**
     * Returns the value of the field with this name, declared on the object's class or one of its
     * superclasses, whatever its visibility. Throws if no such field exists.
     */
    public static Object getFieldValue(Object target, String name) throws ReflectiveOperationException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
