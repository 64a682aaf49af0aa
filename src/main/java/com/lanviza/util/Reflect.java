package com.lanviza.util;

import java.lang.reflect.Method;

public class Reflect {

    /**
     * Finds a method without parameters, declared by the class or one of its superclasses, and
     * makes it callable even when it is not public.
     */
    public static Method getMethod(Class<?> type, String name) throws NoSuchMethodException {
        // Walks every superclass up to Object. getDeclaredMethod sees private and protected
        // methods that Class.getMethod would miss.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        // Thrown only after every class in the chain has been tried.
        throw new NoSuchMethodException(type.getName() + "." + name + "()");
    }
}
