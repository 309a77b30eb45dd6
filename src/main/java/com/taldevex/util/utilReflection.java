package com.taldevex.util;

import java.lang.reflect.Method;

/**
 * Finds a public method of an object by its name and the classes of its arguments.
 */
public class utilReflection {

    /**
     * Returns the first public method of target's class, searched from index start of its
     * methods, named name (case ignored) whose parameters take arguments of the classes given.
     */
    public static Method findMethod(Object target, String name, int start, Class[] argumentTypes)
        throws NoSuchMethodException {
        // getMethods lists public methods, inherited ones included, in no set order.
        Method[] methods = target.getClass().getMethods();

        // Methods before index start are skipped.
        for (int i = start; i < methods.length; i++) {
            Method method = methods[i];
            Class[] parameters = method.getParameterTypes();

            if (!method.getName().equalsIgnoreCase(name) ||
                parameters.length != argumentTypes.length) {
                continue;
            }

            boolean fits = true;

            for (int j = 0; fits && j < parameters.length; j++) {
                // The parameter type must accept the argument's class. A primitive parameter never
                // matches a wrapper class.
                fits = parameters[j].isAssignableFrom(argumentTypes[j]);
            }

            if (fits) {
                // Lets the method be invoked even when its declaring class is not public.
                method.setAccessible(true);
                return method;
            }
        }

        // The message is the name that was searched for.
        throw new NoSuchMethodException(name);
    }
}
