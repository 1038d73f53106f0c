package org.eclipse.jface.util;

/**
 * Stand-in for the JFace class that GEF/draw2d 3.2 calls and that current JFace no longer ships: the
 * four members GEF 3.2 calls, handed on to org.eclipse.core.runtime.Assert. Built as a fragment of
 * org.eclipse.jface for the running IDE, and put on the tests' class path by the GEF parts.
 */
public final class Assert {

    private Assert() {
    }

    public static void isNotNull(Object object) {
        org.eclipse.core.runtime.Assert.isNotNull(object);
    }

    public static void isNotNull(Object object, String message) {
        org.eclipse.core.runtime.Assert.isNotNull(object, message);
    }

    public static boolean isTrue(boolean expression) {
        return org.eclipse.core.runtime.Assert.isTrue(expression);
    }

    public static boolean isTrue(boolean expression, String message) {
        return org.eclipse.core.runtime.Assert.isTrue(expression, message);
    }
}
