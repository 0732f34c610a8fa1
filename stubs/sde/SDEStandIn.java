// Stand-in for the SDE, the outside security tool (not to be had here). Two modes:
//   serve          - listens on GlobalConstants.SDE_PORT at this machine's address, as the plug-in's
//                    Communicator expects, and for each connection reads one command, "path {json}"
//                    or "log {json}", prints its URL-decoded value and answers "complete".
//   check <folder> - asks the plug-in's listener (loopback port 65132) to check a traces folder,
//                    and prints every reply line.
package sde;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import magicUWE.settings.GlobalConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class SDEStandIn {

    private static final int PLUGIN_LISTENER_PORT = 65132;

    public static void main(String[] args) throws IOException {
        if (args.length == 1 && args[0].equals("serve")) {
            serve();
        } else if (args.length == 2 && args[0].equals("check")) {
            check(args[1]);
        } else {
            System.err.println("Usage: SDEStandIn serve | SDEStandIn check <folder>");
            System.exit(2);
        }
    }

    private static void serve() throws IOException {
        try (ServerSocket server = new ServerSocket(GlobalConstants.SDE_PORT, 50, InetAddress.getLocalHost())) {
            System.out.println("SDE stand-in serving at " + server.getLocalSocketAddress());
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
                    String line = reader.readLine();
                    if (line != null) {
                        writer.write(answer(line) + "\r\n");
                        writer.flush();
                    }
                }
            }
        }
    }

    /** Prints what the command carries; "complete" where it was understood. */
    private static String answer(String line) {
        try {
            if (line.startsWith("path ")) {
                File file = new File(decode(line, "path"));
                System.out.println("Project file: " + file + (file.isFile() ? " (exists, " + file.length() + " bytes)" : " (missing)"));
                return "complete";
            } else if (line.startsWith("log ")) {
                System.out.println("Checker log:\n" + decode(line, "log"));
                return "complete";
            }
            System.out.println("Unknown command: " + line);
            return "error: unknown command";
        } catch (JSONException e) {
            System.out.println("Unreadable command: " + line);
            return "error: " + e.getMessage();
        }
    }

    private static String decode(String line, String key) {
        String json = line.substring(key.length() + 1);
        return URLDecoder.decode(new JSONObject(json).getString(key), StandardCharsets.UTF_8);
    }

    private static void check(String folder) throws IOException {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), PLUGIN_LISTENER_PORT)) {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            writer.write("checkxaxml " + folder + "\r\n");
            writer.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                System.out.println(line);
            }
        }
    }
}
