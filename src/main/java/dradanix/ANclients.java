package dradanix;

import base.ANlogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The HTTP session's connection to the ANserver: one JSON object per line each way, UTF-8.
 */
public class ANclients {

    private final static String sectionN = "ANclients";

    private Socket socket = null;
    private BufferedReader in = null;
    private Writer out = null;
    private boolean connected = false;

    public ANclients(String host, int port) throws IOException {
        socket = new Socket(host, port);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        connected = true;
    }

    public boolean isConnected() { return connected; }

    /**
     * Sends one request and waits for its answer; null once the connection failed, which then is
     * closed.
     */
    public synchronized JSONObject request(JSONObject req) {
        if (!connected) return null;
        try {
            out.write(req.toJSONString()+"\n");
            out.flush();
            String line = in.readLine();
            if (line!=null) return (JSONObject)JSONValue.parse(line);
            ANlogger.error(sectionN+": connection closed by the ANserver");
        }
        catch (IOException e) {
            ANlogger.error(sectionN+": "+e);
        }
        connected = false;
        try { socket.close(); } catch (IOException e) {}
        return null;
    }

} // end of class ANclients
