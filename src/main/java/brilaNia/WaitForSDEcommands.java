/*
 * Listens on a fixed port and starts one RequestHandler thread per accepted connection. start runs
 * the accept loop on its own thread. close, called when a request finishes, closes that client
 * socket and the server socket, so accept throws and the loop ends in the catch.
 */
package brilaNia;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import magicUWE.shared.MessageWriter;

public class WaitForSDEcommands implements Runnable {

    /**
     * The socket is bound to the loopback address only, so just local processes can connect.
     */
    private final int port = 65132;

    private Thread myThread;
    /**
     * Holds only the most recently started handler.
     */
    private RequestHandler handler;
    private boolean running = false;
    ServerSocket serverSocket;
    public boolean isWaitingForReply = false;

    @Override
    public void run() {
        MessageWriter.log("Starting server that waits for commands from SDE at port "+port, null);
        try {
            // Allows a backlog of up to 50 pending connections.
            serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            running = true;
            while (!Thread.currentThread().isInterrupted()) {
                if (running) {
                    Socket socket = serverSocket.accept();
                    handler = new RequestHandler(socket, this);
                    handler.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        myThread = new Thread(this);
        myThread.start();

    }
    /**
     * Closes the given connection, the one whose request is done, and stops the listener.
     */
    public void close(Socket socket){
            running = false;
            try {
                socket.close();
                serverSocket.close();
            } catch (IOException e) {
                MessageWriter.log(e.getLocalizedMessage(), null);
                e.printStackTrace();
            }
    }
}
