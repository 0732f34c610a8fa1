package galreTro;

import com.nomagic.magicdraw.plugins.Plugin;

import brilaNia.WaitForSDEcommands;

/**
 * The plug-in's start: the host calls init() when it loads the plug-in, which starts the listener
 * for the SDE's commands.
 */
public class GalreTroPlugin extends Plugin {

	@Override
	public void init() {
		new WaitForSDEcommands().start();
	}

	@Override
	public boolean close() {
		return true;
	}

	@Override
	public boolean isSupported() {
		return true;
	}
}
