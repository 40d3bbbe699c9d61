package base;

/**
 * Writes the log lines of the web app to the server's log (stderr of the servlet container).
 */
public class ANlogger {

    public static void debug(String msg) {
        System.err.println(ANbase.rightNow()+" DEBUG "+msg);
    }

    public static void error(String msg) {
        System.err.println(ANbase.rightNow()+" ERROR "+msg);
    }

} // end of class ANlogger
