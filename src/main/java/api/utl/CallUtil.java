package api.utl;

import java.util.Arrays;

public class CallUtil
{
    public static StackTraceElement[] stack()
    {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Drops element 0, the getStackTrace frame, so the array starts at this method.
        return Arrays.copyOfRange(stack, 1, stack.length);
    }

    public static Class<?> callerClass()
    {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Counted from the top: getStackTrace, this method, the method asking, then its caller.
        StackTraceElement caller = stack[3];

        Class<?> clazz = null;
        // An unloadable class is logged and null is returned.
        try { clazz = Class.forName(caller.getClassName()); }
        catch (ClassNotFoundException e) { Debug.logExp(e); }
        return clazz;
    }

    public static String callerMethod()
    {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Counted from the top: getStackTrace, this method, the method asking, then its caller.
        StackTraceElement caller = stack[3];

        return caller.getMethodName();
    }
}
