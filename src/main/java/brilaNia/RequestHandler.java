/*
 * Serves one command per connection: for the check command it starts the UWE checker on the named
 * folder with this handler as an argument, and any failure is answered at once. notifyCheckDone
 * writes the reply, closes both streams and then has the listener close the socket and itself.
 */
package brilaNia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

import magicUWE.shared.MessageWriter;

import galreTro.uweChecker.UWEcheckerRunner;

/**
 * Handler for an incoming request.
 */
public class RequestHandler extends Thread {
    private Socket socket;

    private BufferedReader reader;
    private BufferedWriter writer;

    /**
     * Null while the request is fine. Any non-null text makes notifyCheckDone add an error line
     * after the completion marker.
     */
    String errorMessage;
    /**
     * The prefix includes the trailing space, so the rest of the line is the folder path:
     * "checkxaxml /tmp/traces" gives /tmp/traces.
     */
    private static final String COMMAND_CHECK_XACML = "checkxaxml ";
    private static final String COMPLETE = "___complete___";
    private WaitForSDEcommands waitForSDEcommands;

    public RequestHandler(Socket socket, WaitForSDEcommands waitForSDEcommands) {
        this.socket = socket;
        this.waitForSDEcommands = waitForSDEcommands;
        errorMessage = null;
    }

    @Override
    public void run() {
        try {
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
        File tracesFolder;
        String line = null;
        try {
            // only the first line of the request is handled
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(COMMAND_CHECK_XACML)) {
                    tracesFolder = new File(line.substring(COMMAND_CHECK_XACML.length()));
                    // On this path run writes nothing itself unless an exception sets
                    // errorMessage.
                    UWEcheckerRunner.startOnFirstBasicRightsModule(this, tracesFolder);
                    MessageWriter.log("Command \"" + COMMAND_CHECK_XACML + "\" received.", null);
                } else {
                    // Errors are stored here and answered below through notifyCheckDone, which
                    // also closes the connection.
                    errorMessage = "unknown command.";
                }
                break;
            }
        } catch (Exception t) {
            t.printStackTrace();
            errorMessage = t.getMessage();
        }
        if (errorMessage != null) {
            // For an unknown command the reply is an empty line, the marker, then "ERROR: unknown
            // command. Operation cancelled."
            notifyCheckDone("");
        }
        if (line == null) {
            // No command was read: the peer left or the read failed, so the connection is closed
            // here even where no reply could be written.
            try {
                socket.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    private static final String LINEFEED = "\r\n";

    /**
     * Any write failure is replaced by a fixed message, which notifyCheckDone stores in
     * errorMessage.
     */
    private void answerLog(String checkerMessages) throws Exception {
        try {
            writer.write(checkerMessages + LINEFEED);
            writer.write(COMPLETE + LINEFEED);
            writer.flush();
        } catch (Exception ex) {
            throw new Exception("Unable to answer that job is complete.");
        }
    }

    public void notifyCheckDone(String checkerMessages) {
        try {
            answerLog(checkerMessages);
        } catch (Exception e) {
            errorMessage = e.getLocalizedMessage();
        }
        try {
            // Failures from answerLog also land here, so the error line is still tried after a
            // failed answer.
            if (errorMessage != null) {
                errorMessage = "ERROR: " + errorMessage + " Operation cancelled.";
                writer.write(errorMessage + LINEFEED);
            }
            writer.flush();
            reader.close();
            writer.close();
            // Runs only after both streams are flushed and closed. It closes the listener's server
            // socket as well.
            waitForSDEcommands.close(socket);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
