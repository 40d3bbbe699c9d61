// Stand-in for the ANserver (a separate production server): keeps the topics in memory only, sends nothing to print plants.
package anserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Answers the web app's requests (one JSON object per line each way, UTF-8) on a localhost port.
 */
public class ANserver {

    /** What the stand-in holds of one topic. */
    public static class Topic {
        public Vector<String> notes = new Vector<String>();
        public LinkedHashMap<String, JSONObject> nodes = new LinkedHashMap<String, JSONObject>();   // node id -> its newdir request
        public LinkedHashMap<String, JSONObject> plants = new LinkedHashMap<String, JSONObject>(); // name and method -> plant
        public JSONArray errors = new JSONArray();
    }

    private ServerSocket serverSocket = null;
    private File schemeFolder = null;
    private Hashtable<String, Topic> topics = new Hashtable<String, Topic>();

    public ANserver(int port, File schemeFolder) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.schemeFolder = schemeFolder;
    }

    public int getPort() { return serverSocket.getLocalPort(); }

    public synchronized Topic topic(String name) {
        Topic topic = topics.get(name);
        if (topic==null) topics.put(name, topic = new Topic());
        return topic;
    }

    /** Accepts connections until the server socket fails, one thread each. */
    public void serve() {
        try {
            while (true) {
                Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> handle(socket));
                thread.setDaemon(true);
                thread.start();
            }
        }
        catch (IOException e) {
            System.err.println("ANserver: "+e);
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
            String line;
            while ((line = in.readLine())!=null) {
                out.write(answer((JSONObject)JSONValue.parse(line))+"\n");
                out.flush();
            }
        }
        catch (IOException e) {
            System.err.println("ANserver: "+e);
        }
    }

    private synchronized String answer(JSONObject req) {
        String cmd = (String)req.get("cmd");
        String topicname = (String)req.get("topic");
        Topic topic = topic(topicname);
        JSONObject answer = new JSONObject();
        String result = "";
        if ("schemes".equals(cmd)) {
            JSONArray schemes = new JSONArray();
            File[] files = schemeFolder.listFiles(File::isFile);
            Arrays.sort(files);
            for (File file : files) schemes.add(file.getPath());
            answer.put("schemes", schemes);
        }
        else if ("topicerrors".equals(cmd)) answer.put("errors", topic.errors);
        else if ("notes".equals(cmd)) {
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(((Number)req.get("date")).longValue()));
            topic.notes.add(date+" "+req.get("user")+": "+req.get("text"));
            result = String.join("\n", topic.notes);
        }
        else if ("newdir".equals(cmd)) {
            String parent = (String)req.get("parent");
            String nodeid = parent+"/"+req.get("dirname");
            if (topic.nodes.containsKey(nodeid)) result = error(topic, nodeid, "node exists: "+nodeid);
            else if (!parent.equals(topicname) && !topic.nodes.containsKey(parent)) result = error(topic, nodeid, "unknown parent: "+parent);
            else {
                topic.nodes.put(nodeid, req);
                result = nodeid;
            }
        }
        else if ("removefolder".equals(cmd)) {
            String nodeid = (String)req.get("nodeid");
            if (!topic.nodes.containsKey(nodeid)) result = error(topic, nodeid, "unknown node: "+nodeid);
            else {
                Vector<String> removed = new Vector<String>();
                for (Iterator<String> i = topic.nodes.keySet().iterator(); i.hasNext(); ) {
                    String id = i.next();
                    if (id.equals(nodeid) || id.startsWith(nodeid+"/")) {
                        removed.add(id);
                        i.remove();
                    }
                }
                result = String.join("\n", removed);
            }
        }
        else if ("plantlist".equals(cmd)) {
            LinkedHashMap<String, JSONObject> plants = new LinkedHashMap<String, JSONObject>();
            Vector<String> lines = new Vector<String>();
            for (Object o : (JSONArray)req.get("plants")) {
                JSONObject plant = (JSONObject)o;
                plants.put(plant.get("name")+"/"+plant.get("method"), plant);
                String what = "unchanged";
                if (((Number)plant.get("op")).intValue()==0) what = "added";
                else if (Boolean.TRUE.equals(plant.get("modified"))) what = "changed";
                lines.add(plant.get("name")+": "+what);
            }
            for (String key : topic.plants.keySet()) {
                if (!plants.containsKey(key)) lines.add(topic.plants.get(key).get("name")+": removed");
            }
            topic.plants = plants;
            result = String.join("\n", lines);
        }
        else result = error(topic, "", "unknown command: "+cmd);
        answer.put("result", result);
        return answer.toJSONString();
    }

    // Adds an entry to the topic's error list; the answer's result.
    private static String error(Topic topic, String node, String text) {
        JSONObject error = new JSONObject();
        error.put("date", System.currentTimeMillis());
        error.put("node", node);
        error.put("text", text);
        topic.errors.add(error);
        return "ERROR: "+text;
    }

    /** Arguments: port, scheme folder. */
    public static void main(String[] args) throws IOException {
        ANserver server = new ANserver(Integer.parseInt(args[0]), new File(args[1]));
        System.err.println("ANserver stand-in listening on localhost:"+server.getPort());
        server.serve();
    }

} // end of class ANserver
