package galreTro;

import com.nomagic.magicdraw.core.Application;

import java.io.File;

import magicUWE.settings.GlobalConstants;
import magicUWE.shared.MessageWriter;

import galreTro.uweChecker.UWEcheckerRunner;

import org.apache.log4j.Logger;

/**
 * This class contains clients, using the {@link Communicator} to share data with the SDE server.
 * @see #sendProjectFilePath()
 * @see #sendUWECheckerLog() */
public class SDEClient {
	private static final Logger logger = Logger.getLogger(SDEClient.class);

	/** The module to communicate with the SDE */
	private final Communicator comm = new Communicator(GlobalConstants.SDE_PORT);

	/**
	 * This operation exports the current project and sends the path of the exported file to the SDE.
	 */
	public void sendProjectFilePath() {
		File f;
		try {
			// If the export fails, the error is shown and no connection is opened.
			f = Exporter.exportEMFUML(Application.getInstance().getProject());
		} catch (Exception e1) {
			MessageWriter.showError("Exporting the project files was not possible.\n Error: \"" + e1.getMessage() + "\"", logger);
			return;
		}
		// The absolute path is sent because the server runs on the same host and reads the file
		// itself.
		final String umlFile = f.getAbsolutePath();

		try {
			// send the path of the UML file to the SDE via TCP/IP
			comm.sendXMIpath(umlFile);
			MessageWriter.log("Project was successfully sent to the SDE.", logger);

		} catch (Exception e) {
			final String msg = "Sending project to the SDE was not possible.\n Error: \"" + e.getMessage() + "\"";
			MessageWriter.log(msg, null);
			MessageWriter.showError(msg, logger);
		}
	}

	/**
	 * This operation sends the checker log (generated during the UWE check process) to the SDE.
	 */
	public void sendUWECheckerLog() {
		try {
			// send the checker log to the SDE via TCP/IP
			comm.sendCheckerLog(UWEcheckerRunner.checkerMessages.toString());
			MessageWriter.log("Checker log was successfully sent to the SDE.", logger);

		} catch (Exception e) {
			final String msg = "Sending checker log to the SDE was not possible.\n Error: \"" + e.getMessage() + "\"";
			MessageWriter.log(msg, null);
			MessageWriter.showError(msg, logger);

		}
	}

}
