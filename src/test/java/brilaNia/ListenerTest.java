/*
 * Runs the plug-in's command listener end to end over loopback TCP with the example project open.
 * Each ask() waits until no socket holds the listener's port, then starts a new listener through
 * GalreTroPlugin.init(). It connects with retries, sends one CRLF-ended command, and collects
 * every reply line until the listener closes. The last test calls RequestHandler directly on an
 * accepted socket, with no listener thread started.
 */
package brilaNia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import galreTro.GalreTroPlugin;

import host.OnExampleProject;

import org.junit.Test;

public class ListenerTest extends OnExampleProject {

    /**
     * ask() and awaitPortFree() both rely on the listener binding this port.
     */
    private static final int PORT = 65132;

    @Test
    public void checkRequestedBySdeIsAnsweredWithTheReport() throws Exception {
        // The traces are copied because the check fills Permit and Deny subfolders of the folder
        // it is given, as the assertions below show.
        File folder = temp.newFolder("traces");
        for (File trace : new File("examples/traces").listFiles()) {
            Files.copy(trace.toPath(), new File(folder, trace.getName()).toPath());
        }

        List<String> reply = ask("checkxaxml " + folder);

        assertTrue(reply.contains("PERMIT ERROR, did not find in UML model: Customer can access read on element order.total with {null} (customer-read-total.json)"));
        assertTrue(reply.contains("Done. 1 errors found for DENY."));
        assertEquals("___complete___", reply.get(reply.size() - 1));
        String[] denied = new File(folder, "Deny").list();
        Arrays.sort(denied);
        // File.list() gives names in no fixed order, so they are sorted first.
        assertArrayEquals(new String[] {"admin-delete-order.json", "customer-delete-order.json"}, denied);
        assertEquals(3, new File(folder, "Permit").list().length);
    }

    @Test
    public void unknownCommandIsAnsweredWithAnError() throws Exception {
        assertTrue(ask("hello").contains("ERROR: unknown command. Operation cancelled."));
    }

    @Test
    public void connectionOfAPeerThatLeavesWithoutACommandIsClosed() throws Exception {
        // Port 0 lets the system pick a free port, clear of the listener's fixed one. The peer
        // closes at once, so the handler meets end of stream before any command.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket peer = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket connection = server.accept()) {
            peer.close();
            // run() is called on this thread, so the assertion sees the socket only after the
            // handler has returned.
            new RequestHandler(connection, new WaitForSDEcommands()).run();
            assertTrue(connection.isClosed());
        }
    }

    /** Loads the plug-in, sends the line to its listener and returns the reply until it closes. */
    private static List<String> ask(String line) throws Exception {
        awaitPortFree();
        new GalreTroPlugin().init();
        Socket socket = null;
        // init() only starts the listener thread, so the port may not be bound yet. The connect is
        // tried up to 101 times, 50 ms apart (about 5 s), and the last ConnectException is
        // rethrown.
        for (int tries = 0; socket == null; tries++) {
            try {
                socket = new Socket(InetAddress.getLoopbackAddress(), PORT);
            } catch (ConnectException e) {
                if (tries == 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
        try (Socket s = socket) {
            s.setSoTimeout(20000);
            Writer writer = new OutputStreamWriter(s.getOutputStream());
            writer.write(line + "\r\n");
            writer.flush();
            // lines() ends only when the listener closes its side. A read that passes the 20 s
            // timeout fails, wrapped by lines() in UncheckedIOException.
            return new BufferedReader(new InputStreamReader(s.getInputStream())).lines().collect(Collectors.toList());
        }
    }

    /** The listener of an earlier request closes its port only after it has answered. */
    private static void awaitPortFree() throws Exception {
        for (int tries = 0; ; tries++) {
            // Binding works only when no listener holds the port, and the probe is closed at once
            // for the next listener. A BindException is retried 100 times, 50 ms apart, then
            // rethrown.
            try (ServerSocket probe = new ServerSocket(PORT, 1, InetAddress.getLoopbackAddress())) {
                return;
            } catch (BindException e) {
                if (tries == 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }
}
