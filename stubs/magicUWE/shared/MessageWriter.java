// Replacement for MagicUWE (the plug-in this module belongs to, not served anywhere): writes the
// tool's messages.
package magicUWE.shared;

import org.apache.log4j.Logger;

public class MessageWriter {

    /** Prints the message, and logs it where a logger is given. */
    public static void log(String msg, Logger logger) {
        System.out.println(msg);
        if (logger != null) {
            logger.info(msg);
        }
    }

    /** Reports the error on standard error, as the tool's error dialog would show it. */
    public static void showError(String msg, Logger logger) {
        System.err.println("ERROR: " + msg);
        if (logger != null) {
            logger.error(msg);
        }
    }
}
