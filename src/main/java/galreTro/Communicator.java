package galreTro;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;

import magicUWE.shared.MessageWriter;

import org.apache.log4j.Logger;
import org.json.JSONStringer;

/**
 * Each command opens a new socket to the local host, writes one line and reads one reply line. The
 * connection is closed after the reply, which must start with "complete".
 */
public class Communicator
{
	private static final Logger logger = Logger.getLogger(Communicator.class);

	private static final String UTF8 = "UTF-8";
	private static final String COMMAND_PATH = "path ";
	private static final String COMMAND_LOG = "log ";
	private static final String LINE_FEED = "\r\n";
	private static final String COMPLETE = "complete";

	private BufferedReader reader;
	private BufferedWriter writer;
	private Socket socket;
	private String line;

	// the TCP/IP port of the SDE server
	private int port;

	public Communicator(int port)
	{
		this.port = port;
		logger.debug("GalreTro client will use port: " + port);
	}

	/**
	 * Sends the path of the exported UML project file to the SDE server
	 */
	public void sendXMIpath(final String umlFile) throws Exception
	{

		connect();
		MessageWriter.log("Connecting in order to send project file..", logger);

		JSONStringer jsonCommand = new JSONStringer();
		jsonCommand.object();
		jsonCommand.key(COMMAND_PATH.trim());
		// URL-encoding keeps line breaks in the value out of the single request line. For example,
		// a newline becomes %0A and a space becomes "+".
		jsonCommand.value(URLEncoder.encode(umlFile, UTF8));
		jsonCommand.endObject();

		// COMMAND "path "
		writer.write(COMMAND_PATH + jsonCommand.toString() + LINE_FEED);
		// The writer buffers output, so without the flush the server never gets the line and
		// readLine below blocks.
		writer.flush();

		checkIfFeedbackIsOk();

	}

	/**
	 * Sends the checker log to the SDE server
	 */
	public void sendCheckerLog(final String checkerLog) throws Exception
	{

		connect();
		MessageWriter.log("Connecting in order to send checker log..", logger);

		JSONStringer jsonCommand = new JSONStringer();
		jsonCommand.object();
		jsonCommand.key(COMMAND_LOG.trim());
		jsonCommand.value(URLEncoder.encode(checkerLog, UTF8));
		jsonCommand.endObject();

		// COMMAND "log "
		writer.write(COMMAND_LOG + jsonCommand.toString() + LINE_FEED);
		writer.flush();

		checkIfFeedbackIsOk();

	}

	private void checkIfFeedbackIsOk() throws IOException, Exception
	{
		// read answer, then disconnect whatever it is
		try {
			line = reader.readLine();
		} finally {
			disconnect();
		}

		// A null reply means the server closed the stream without answering.
		if (line == null)
		{
			throw new Exception("Error: Server response is empty.");
		}
		else if (!line.startsWith(COMPLETE))
		{
			MessageWriter.log(line, logger);
			throw new Exception(line);
		}
	}


	// open connection
	private void connect() throws Exception
	{
		// getLocalHost resolves this machine's host name, so the server must listen on an
		// interface reachable by that name.
		socket = new Socket(InetAddress.getLocalHost(), port);
		reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	}

	// close connection
	private void disconnect() throws Exception
	{
		writer.close();
		reader.close();
		socket.close();
	}


}
