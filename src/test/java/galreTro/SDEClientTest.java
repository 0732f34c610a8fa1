/*
 * Plays the SDE on GlobalConstants.SDE_PORT. Each test binds a one-shot server, lets SDEClient or
 * Communicator send it one line, then answers or stays silent. It then checks the line received or
 * the exception thrown. Each server is closed before the next binds the same port, so these tests
 * must not overlap.
 */
package galreTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nomagic.magicdraw.core.Application;
import com.nomagic.uml2.ext.magicdraw.auxiliaryconstructs.mdmodels.Model;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import magicUWE.settings.GlobalConstants;
import magicUWE.shared.UWEDiagramType;

import galreTro.uweChecker.UWEcheckerRunner;

import host.OnExampleProject;

import org.json.JSONObject;
import org.junit.Test;

/** The test plays the SDE on its port. */
public class SDEClientTest extends OnExampleProject {

	@Test
	public void projectIsExportedAndItsPathSent() throws Exception {
		FutureTask<String> sde = sdeAnswering("complete");
		new SDEClient().sendProjectFilePath();

		File exported = new File(decoded(sde.get(10, TimeUnit.SECONDS), "path"));
		// The stub exporter names the file after the project, with the space in "Example Shop"
		// turned into an underscore.
		assertEquals("Example_Shop.uml", exported.getName());
		assertTrue(exported.isFile());
		Exporter.removeTempDirectory(exported.getParentFile());
		assertFalse(exported.getParentFile().exists());
	}

	@Test
	public void checkerLogIsSent() throws Exception {
		File folder = temp.newFolder("traces");
		// The checker runs first so that checkerMessages holds a log, and the client must send
		// exactly that text.
		new UWEcheckerRunner((Model) UWEDiagramType.BASIC_RIGHTS.getModel(Application.getInstance().getProject()), folder).run();

		FutureTask<String> sde = sdeAnswering("complete");
		new SDEClient().sendUWECheckerLog();

		String log = decoded(sde.get(10, TimeUnit.SECONDS), "log");
		assertEquals(UWEcheckerRunner.checkerMessages.toString(), log);
		assertTrue(log.contains("UWE XACML checker: Done for folder 'traces'."));
	}

	@Test
	public void communicatorThrowsOnAnswersOtherThanComplete() throws Exception {
		assertEquals("busy", failureWhenSdeAnswers("busy"));
		// A null answer means the SDE closes without writing, which gives the client end of
		// stream.
		assertEquals("Error: Server response is empty.", failureWhenSdeAnswers(null));
	}

	private static String failureWhenSdeAnswers(String answer) throws Exception {
		FutureTask<String> sde = sdeAnswering(answer);
		try {
			new Communicator(GlobalConstants.SDE_PORT).sendCheckerLog("log");
		} catch (Exception e) {
			// Waiting for the server task ensures its socket is closed before the next call binds
			// the same port.
			sde.get(10, TimeUnit.SECONDS);
			return e.getMessage();
		}
		fail("no exception");
		return null;
	}

	/** Serves one connection on the SDE's port: gives back the line received after answering it (null: no answer). */
	private static FutureTask<String> sdeAnswering(String answer) throws Exception {
		// The port is bound here, not in the task, so it is open before the client call. Only the
		// accept runs on its own thread.
		ServerSocket server = new ServerSocket(GlobalConstants.SDE_PORT, 1, InetAddress.getLocalHost());
		FutureTask<String> task = new FutureTask<>(() -> {
			try (ServerSocket s = server; Socket socket = s.accept()) {
				String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
				if (answer != null) {
					socket.getOutputStream().write((answer + "\r\n").getBytes());
				}
				return line;
			}
		});
		new Thread(task).start();
		return task;
	}

	/** The URL-decoded value of a line "<key> {"<key>":"<value>"}". */
	private static String decoded(String line, String key) throws Exception {
		assertTrue(line, line.startsWith(key + " {"));
		// For key "path" and line path {"path":"a%2Fb"}, substring(5) gives {"path":"a%2Fb"}, and
		// decoding gives "a/b".
		return URLDecoder.decode(new JSONObject(line.substring(key.length() + 1)).getString(key), StandardCharsets.UTF_8);
	}
}
