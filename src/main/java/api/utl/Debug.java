/*
 * Console debugging helpers: logExp prints an optional formatted message and an exception trace
 * with frames lacking line numbers removed, startTimer and printElips measure elapsed
 * milliseconds, and putObj and putAry write an object or a nested array tree to streams. Every
 * logExp overload ends in the four-argument form, and putAry builds its whole text before passing
 * it to putObj.
 */
package api.utl;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.Stack;

/**
 * A class supports simple debugging functions includes, exception logging, timer and printing
 * of objects and arrays.
 */
public class Debug
{
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yy.MM.dd-HH:mm:ss");

    public static String dateString()
    {
        return DATE_FORMAT.format(new Date());
    }

    /**
     * Walks the cause chain and keeps only frames with a non-negative line number; native frames
     * and frames without line data report negative numbers and are dropped.
     */
    private static void compressStackTrace(Throwable e)
    {
        while (e != null)
        {
            LinkedList<StackTraceElement> list = new LinkedList<>();
            for (StackTraceElement element : e.getStackTrace())
                if (element.getLineNumber() >= 0) list.add(element);
            e.setStackTrace(list.toArray(new StackTraceElement[0]));

            e = e.getCause();
        }
    }

    public static void logExp(Throwable e, PrintStream stream, String msg, Object... args)
    {
        msg = msg != null ? String.format(msg, args) : null;
        if (stream == null) stream = System.err;

        if (msg != null && !msg.trim().isEmpty()) stream.println(msg);
        // With no exception, a new Throwable records where logging was called; its top frame, this
        // method, is cut so the trace starts at the caller.
        if (e == null)
        {
            e = new Throwable(msg);
            e.setStackTrace(Arrays.copyOfRange(e.getStackTrace(), 1, e.getStackTrace().length));
        }

        // Each SQLException in the getNextException chain prints its state, error code and message
        // to System.err, whatever stream was passed.
        if (e instanceof SQLException)
        {
            SQLException sqle = (SQLException) e;
            while (sqle != null)
            {
                System.err.println("---SQLException Caught---");
                System.err.println("SQLState: " + sqle.getSQLState());
                System.err.println("Severity: " + sqle.getErrorCode());
                System.err.println("Message : " + sqle.getMessage());

                sqle = sqle.getNextException();
                System.err.println();
            }
        }

        compressStackTrace(e);
        e.printStackTrace(stream);
    }

    public static void logExp(Throwable e, PrintStream stream)
    {
        logExp(e, stream, null);
    }

    public static void logExp(Throwable e, String format, Object... args)
    {
        logExp(e, System.err, format, args);
    }

    public static void logExp(Throwable e)
    {
        logExp(e, System.err, null);
    }

    public static void logExp(PrintStream stream, String format, Object... args)
    {
        logExp(null, stream, format, args);
    }

    public static void logExp(String format, Object... args)
    {
        logExp(null, System.err, format, args);
    }

    /**
     * Set at class load and reset by startTimer; printElips prints the milliseconds since then.
     */
    private static long startingTime;
    static
    {
        startingTime = System.currentTimeMillis();
    }

    public static void startTimer()
    {
        startingTime = System.currentTimeMillis();
    }

    public static void printElips()
    {
        System.out.println(System.currentTimeMillis() - startingTime);
    }

    public static final void putObj(Object object, OutputStream... streams)
    {
        // The default applies only when the array itself is null, as putObj(Object) passes: an
        // Exception goes to System.err, anything else to System.out. No newline is added, and an
        // IOException on one stream is reported before the loop moves on.
        if (streams == null) streams = new OutputStream[] {
                object instanceof Exception ? System.err : System.out };

        byte[] bytes = (object == null ? "null" : object.toString()).getBytes();
        for (OutputStream os : streams)
            try
            {
                os.write(bytes);
            }
            catch (IOException e)
            {
                System.err.println(e.getMessage());
            }
    }

    public static final void putObj(Object object)
    {
        putObj(object, (OutputStream[]) null);
    }

    /**
     * INDENT[d] holds d tabs for d from 0 to 15, so putAry supports nesting up to depth 15.
     */
    public static final String[] INDENT = new String[16];
    static
    {
        INDENT[0] = "";
        for (int i = 1; i < INDENT.length; ++i)
            INDENT[i] = INDENT[i - 1] + "\t";
    }

    public static final void putAry(Object object, OutputStream... streams)
    {
        StringBuilder builder = new StringBuilder();

        Integer depth, index;
        Stack<Object> trace = new Stack<>();

        // Iterative depth-first walk: entries are pushed as index, depth, object and popped in
        // reverse order, and children are pushed last index first so they pop in ascending order.
        // For the grid in main the output starts "[0] LEN = 7", then one tab and "[0] LEN = 5",
        // then two tabs and "[0] CLS = java.lang.Integer, VAL = 1", because Array.get boxes
        // primitives.
        index = depth = 0; trace.push(index); trace.push(depth); trace.push(object);
        while (!trace.isEmpty())
        {
            object = trace.pop(); depth = (Integer) trace.pop(); index = (Integer) trace.pop();
            builder.append(String.format("%s[%d] ", INDENT[depth], index));

            if (object == null) builder.append("NUL\n");
            else if (object.getClass().isArray())
            {
                int length = Array.getLength(object);
                builder.append(String.format("LEN = %d\n", length));

                depth++;
                for (int i = length - 1; i >= 0; --i)
                {
                    trace.push(i); trace.push(depth); trace.push(Array.get(object, i));
                }
            }
            else builder.append(String.format("CLS = %s, VAL = %s\n", object.getClass().getName(), object));
        }

        putObj(builder.toString(), streams);
    }

    public static final void putAry(Object object)
    {
        putAry(object, (OutputStream[])null);
    }

    public static void main(String[] args)
    {
        int[][] grid = new int[7][];
        grid[0] = new int[] { 1,2,3,4,5 };
        grid[1] = new int[] { 6,7,8 };
        grid[2] = new int[] { 9,10 };
        grid[3] = new int[] { 11,12,13,14,15,16 };
        grid[4] = new int[] { 17,18,19,20,21,22,23 };
        grid[6] = new int[] { 1,2,3,4,5 };

        int val = 1;


        putAry(grid);
        putAry(val);
    }
}
