// Replacement for MagicUWE (the plug-in this module belongs to, not served anywhere): settings.
package magicUWE.settings;

public class GlobalConstants {

    /** The SDE's TCP port on this machine. */
    public static final int SDE_PORT = 65131;
}
