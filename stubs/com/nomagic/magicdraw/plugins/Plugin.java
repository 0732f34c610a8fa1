// Stand-in for MagicDraw's OpenAPI (the host program, not rebuilt here): a plug-in, which the host creates
// and, where it is supported, starts by calling init().
package com.nomagic.magicdraw.plugins;

public abstract class Plugin {

    public abstract void init();

    /** Called when the host closes; false keeps it open. */
    public abstract boolean close();

    public abstract boolean isSupported();
}
