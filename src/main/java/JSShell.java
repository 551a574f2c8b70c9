/*
 * Runs JavaScript through Rhino in a global scope that adds print, dnsResolve and isInNet. The
 * script is either a file named on the command line or lines typed on standard input. main sets up
 * the context and scope, strips leading options through processOptions, and exposes the arguments
 * after the file name as the script's arguments array. It then passes the file name, or null, to
 * processSource. A file script's result is kept as a string in a static field, which main prints
 * once evaluation ends.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.PropertyException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrappedException;

public class JSShell extends ScriptableObject {

    /**
     * Result of the last file script as a string; it stays null in interactive mode, so main then
     * prints "null".
     */
    static String iProxyName;

    /**
     * The interactive loop stops once this is true; it is checked after each evaluated unit.
     */
    static boolean quitting;

    public static void main(String[] args) {

        // Context.enter binds a context to this thread and is balanced by the Context.exit at the
        // end of main.
        Context cx = Context.enter();
        global = new JSShell();
        // Fills the global object with the standard JavaScript objects before the extra functions
        // are added on top.
        cx.initStandardObjects(global);

        // Each name must match a public static method of this class with the (Context, Scriptable,
        // Object[], Function) signature; Rhino calls it with the JavaScript arguments gathered in
        // the array.
        String[] names = { "print", "dnsResolve", "isInNet" };
        try {
            // The class is looked up once and cached in jsShellClass; DONTENUM hides these
            // functions from for-in loops.
            global.defineFunctionProperties(names,
                    (jsShellClass == null) ?
                            (jsShellClass = classForName("JSShell")) :
                            jsShellClass,
                    ScriptableObject.DONTENUM
            );
        }
        catch (PropertyException e) {
            throw new Error(e.getMessage());
        }

        args = processOptions(cx, args);
        Object[] array = new Object[0];
        // The first remaining argument is the script file, so only the ones after it become the
        // arguments array: "a.js x y" gives ["x", "y"].
        if (args.length > 0) {
            Object[] newArgs = new Object[args.length-1];
            System.arraycopy(args, 1, newArgs, 0, newArgs.length);
            array = newArgs;
        }
        Scriptable argsObj = cx.newArray(global, array);
        global.defineProperty("arguments", argsObj,
                ScriptableObject.DONTENUM);
        processSource(cx, args.length == 0 ? null : args[0]);
        // Runs after either mode; interactive mode never sets the name.
        p("Returned proxy name:" + proxyName());
        Context.exit();
    }

    public JSShell() {
    }

    /**
     * Consumes leading dash options and returns the rest, starting at the first non-dash argument.
     * If every argument is an option, an empty array results. Any option other than -version ends
     * the program through usage.
     */
    public static String[] processOptions(Context cx, String[] args) {
        for (int i=0; i < args.length; i++) {
            String arg = args[i];
            if (!arg.startsWith("-")) {
                String[] result = new String[args.length - i];
                for(int j=i; j < args.length; j++)
                    result[j-i] = args[j];
                return result;
            }
            if (arg.equals("-version")) {
                // A -version with no value after it exits through usage, so args[i] below is
                // always in range.
                if (++i == args.length)
                    usage(arg);
                double d = Context.toNumber(args[i]);
                // d != d holds only for NaN, that is, when the value is not a number.
                if (d != d)
                    usage(arg);
                // Fractional values are truncated, so "120.7" selects 120.
                int version = (int) d;
                cx.setLanguageVersion(version);
            }
            else {
                usage(arg);
            }
        }
        return new String[0];
    }

    /**
     * Rhino reports this name as the class of the top-level scope object.
     */
    public String getClassName() {
        return "global";
    }

    /**
     * Prints the rejected argument and the accepted form, then ends the process with status 1.
     */
    public static void usage(String s) {
        p("Didn't understand \"" + s + "\".");
        p("Valid arguments are:");
        p("-version 100|110|120|130");
        System.exit(1);
    }

    /**
     * Resolves the host name given as the first argument and returns its textual IP address. If
     * the lookup fails, the empty string is returned and no error reaches the script.
     */
    public static String dnsResolve(Context cx, Scriptable thisObj,
            Object[] args, Function funObj)
    {
        String ip = "";
        String host = Context.toString(args[0]);

        System.out.println("Start:" + host);
        try
        {
            System.out.println("Resolving.. :" + host);
            InetAddress addr = InetAddress.getByName(host);
            ip = addr.getHostAddress();
            System.out.println("Resolved:" + addr);
        }
        catch(UnknownHostException ue){}
        catch(IOException e){}

        return ip;
    }

    public static boolean isInNet(Context cx, Scriptable thisObj,
            Object[] args, Function funObj)
    {
        boolean retVal = false;
        String hh = Context.toString(args[0]);
        String mm = Context.toString(args[2]);
        String ss = Context.toString(args[1]);

        System.out.println( "hostip:" + hh +
                            ", mask:" + mm  +
                            ", subnet:" + ss );
        long lHost = 0L;
        long lMask = 0L;
        long lSub  = 0L;

        lHost = convertAddress(hh);
        lMask = convertAddress(mm);
        lSub =  convertAddress(ss);

        if((lMask&lHost) == (lMask&lSub))
        {
            System.out.println("mm&hh:" + String.valueOf(lMask&lHost) + ", mm&ss:" + String.valueOf(lMask&lSub));
            retVal = true;
        }

        return retVal;
    }

    public static long convertAddress(String ipAddress)
    {
        StringTokenizer st = new StringTokenizer(ipAddress,".");
        short[] address = new short[4];
        // The decimal value is written as hex and then parsed back as hex, which yields the same
        // number before the cast to short.
        address[0] = (short)Integer.valueOf( Integer.toHexString(Integer.valueOf(st.nextToken(), 10).intValue() ), 16).intValue();
        address[1] = (short)Integer.valueOf( Integer.toHexString(Integer.valueOf(st.nextToken(), 10).intValue() ), 16).intValue();
        address[2] = (short)Integer.valueOf( Integer.toHexString(Integer.valueOf(st.nextToken(), 10).intValue() ), 16).intValue();
        address[3] = (short)Integer.valueOf( Integer.toHexString(Integer.valueOf(st.nextToken(), 10).intValue() ), 16).intValue();

        // The shifts and ORs run in int arithmetic, and the int is widened to long on return.
        return address[0] << 24 | address[1] << 16 | address[2] << 8 | address[3];
    }

    /**
     * With a null filename this runs an interactive loop on standard input; otherwise it evaluates
     * the whole named file once and stores the result as the proxy name. Script errors are printed
     * rather than thrown to the caller.
     */
    public static void processSource(Context cx, String filename) {
        if (filename == null) {
            BufferedReader in = new BufferedReader
                (new InputStreamReader(System.in));
            String sourceName = "<stdin>";
            int lineno = 1;
            boolean hitEOF = false;;
            do {
                // Kept so that error messages report the line where this unit started.
                int startline = lineno;
                System.err.print("js> ");
                System.err.flush();
                try {
                    String source = "";
                    // Keeps reading lines until the text so far forms a complete unit, so a
                    // function spread over several lines is evaluated as one piece.
                    do {
                        String newline = in.readLine();
                        if (newline == null) {
                            hitEOF = true;
                            // On end of input, whatever has been read is still evaluated once
                            // before the outer loop ends.
                            break;
                        }
                        source = source + newline + "\n";
                        lineno++;
                    } while (!cx.stringIsCompilableUnit(source));

                    Object result = cx.evaluateString(global, source,
                            sourceName, startline,
                            null);
                    // Values other than undefined are echoed to the error stream, as a console
                    // would.
                    if (result != Context.getUndefinedValue())
                        System.err.println(Context.toString(result));
                }
                catch (WrappedException we) {
                    System.err.println(we.getWrappedException().toString());
                    we.printStackTrace();
                }
                catch (EvaluatorException ee) {
                    System.err.println("js: " + ee.getMessage());
                }
                catch (JavaScriptException jse) {
                    System.err.println("js: " + jse.getMessage());
                }
                catch (IOException ioe) {
                    System.err.println(ioe.toString());
                }
            } while (!quitting && !hitEOF);
            System.err.println();
        } else {
            Object result = null;
            FileReader in = null;
            try {
                in = new FileReader(filename);
            } catch (FileNotFoundException ex) {
                Context.reportError("Couldn't open file \""+filename+"\".");
                // Returning here means the finally block below only ever sees an opened reader.
                return;
            }

            try {
                result = cx.evaluateReader(global, in, filename, 1,
                    null);
                // The script's final value is converted to a string and kept for main to print.
                setProxyName(Context.toString(result));

            } catch (WrappedException we) {
                System.err.println(we.getWrappedException().toString());
                we.printStackTrace();
            } catch (EvaluatorException ee) {
                System.err.println("js: " + ee.getMessage());
            } catch (JavaScriptException jse) {
                System.err.println("js: " + jse.getMessage());
            } catch (IOException ioe) {
                System.err.println(ioe.toString());
            } finally {
                try {
                    // Runs after every outcome so the reader is always released.
                    in.close();
                } catch (IOException ioe) {
                    System.err.println(ioe.toString());
                }
            }
        }
        System.gc();
    }

    /**
     * Writes its arguments as strings separated by single spaces, then a newline; with no
     * arguments it prints only the newline.
     */
    public static void print(Context cx, Scriptable thisObj, Object[] args,
        Function funObj)
    {

        for (int i=0; i < args.length; i++) {
            if (i > 0)
                System.out.print(" ");
            String s = Context.toString(args[i]);
            System.out.print(s);
        }
        System.out.println();
    }

    private static void setProxyName(String pProxyName)
    {
        iProxyName = pProxyName;
    }
    private static String proxyName()
    {
        return iProxyName;
    }
    private static void p(String s)
    {
        System.out.println(s);
    }

    // Looks up a class by name; a missing class is rethrown as NoClassDefFoundError.
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Define class-specific static state
    static JSShell global;
    /**
     * Filled on first use in main and reused afterwards.
     */
    static Class jsShellClass;
}
