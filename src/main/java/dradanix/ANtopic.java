/*
 * Keeps a logged-in topic's dialog state and turns each dialog job into a JSON request sent
 * through the session's ANclients connection. Every send goes through request, which adds "cmd"
 * and "topic" to the job's fields, and then through result, which takes the answer's "result"
 * text. The constructor already talks to the ANserver twice, for the page-number schemes and for
 * the error list, so an ANtopic can only be built once its connection is open. The plant list
 * becomes whatever list was last sent, while the error list changes only through
 * setTopicErrorList.
 */
package dradanix;

import base.ANlogger;

import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import lists.ANnotes;
import lists.ANplantList;
import lists.ANtopicErrorList;

import objects.ANftpObject;
import objects.ANnewNodeObject;
import objects.ANnfsObject;
import objects.ANplantObject;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The topic the user logged in to: its dialog data in the session, sent to the ANserver through
 * the session's connection. Each send returns the ANserver's answer text, null when the ANserver
 * can't be reached.
 */
public class ANtopic {

    private final static String sectionN = "ANtopic";

    private ANclients srvConns = null;
    private String topicname = null;
    private ANnotes notes = new ANnotes();
    private ANnewNodeObject newNode = null;
    private ANplantList plantList = null;
    private ANtopicErrorList topicErrorList = null;

    public ANtopic(ANclients srvConns, String topicname) {
        this.srvConns = srvConns;
        this.topicname = topicname;
        newNode = new ANnewNodeObject(true, topicname);
        // When the ANserver can't be reached, the new node gets no scheme list; otherwise the
        // answer's "schemes" JSON array, itself a list, is copied into a Vector for it.
        JSONObject answer = request("schemes", topicname, new JSONObject());
        if (answer!=null) newNode.setPgNumScheme(null, new Vector((JSONArray)answer.get("schemes")));
        plantList = new ANplantList(topicname);
        // Null when the ANserver can't be reached, so getTopicErrorList may give null.
        topicErrorList = requestTopicErrors(topicname);
    }

    private void debug(String msg) {
        ANlogger.debug(sectionN+": "+msg);
    }

    /**
     * Adds "cmd" and "topic" to the caller's object, replacing any fields of those names, and logs
     * the whole request before it goes out; srvConns.request gives null once the connection has
     * failed.
     */
    private JSONObject request(String cmd, String topic, JSONObject req) {
        req.put("cmd", cmd);
        req.put("topic", topic);
        debug("request "+req.toJSONString());
        return srvConns.request(req);
    }

    /**
     * Null both for a lost connection and for an answer without a "result" field.
     */
    private static String result(JSONObject answer) {
        if (answer==null) return null;
        return (String)answer.get("result");
    }

    /**
     * Null gives an empty array, so "ftp" and "usergroup" are always sent as arrays; e.g.
     * {"p1","p2"} gives ["p1","p2"].
     */
    private static JSONArray toJSON(String[] values) {
        JSONArray array = new JSONArray();
        if (values!=null) array.addAll(Arrays.asList(values));
        return array;
    }

    public ANnotes getNotes() { return notes; }

    /**
     * Sends the new note held in notes, which then holds none.
     */
    public String sendNotes(ANnotes notes) {
        // The three fields are read here, before setNewNote(null, 0, null) clears them.
        JSONObject req = new JSONObject();
        req.put("user", notes.getUser());
        req.put("date", notes.getDate());
        req.put("text", notes.getText());
        notes.setNewNote(null, 0, null);
        return result(request("notes", topicname, req));
    }

    public ANnewNodeObject getNewNode() { return newNode; }

    public String sendNewDir(String parent, String dirname, String dispname, String range, String scheme,
                             boolean inherited, String[] ftp, String[] usergroup) {
        JSONObject req = new JSONObject();
        req.put("parent", parent);
        req.put("dirname", dirname);
        req.put("dispname", dispname);
        req.put("range", range);
        req.put("scheme", scheme);
        req.put("inherited", inherited);
        req.put("ftp", toJSON(ftp));
        req.put("usergroup", toJSON(usergroup));
        return result(request("newdir", topicname, req));
    }

    public ANplantList getPrintPlantList() { return plantList; }

    /**
     * Sends the list, which then is the topic's current list.
     */
    public String sendPrintPlantList(String topicname, ANplantList list) {
        // Every plant sends name, method, op and modified; ftp and nfs plants add their own
        // fields, and any other kind sends only these four.
        JSONArray plants = new JSONArray();
        for (int i=0; i<list.size(); i++) {
            ANplantObject plant = list.get(i);
            JSONObject obj = new JSONObject();
            obj.put("name", plant.getName());
            obj.put("method", plant.getMethod());
            obj.put("op", plant.getOp());
            obj.put("modified", plant.getModified());
            if (plant instanceof ANftpObject) {
                ANftpObject ftp = (ANftpObject)plant;
                obj.put("server", ftp.getServername());
                obj.put("proddir", ftp.getProductionDir());
                obj.put("user", ftp.getUserName());
                obj.put("password", ftp.getPassword());
            }
            else if (plant instanceof ANnfsObject) {
                ANnfsObject nfs = (ANnfsObject)plant;
                obj.put("transmode", nfs.getTransferMode());
                obj.put("proddir", nfs.getProductionDir());
                obj.put("asynctmpdir", nfs.getAsyncTmpDir());
            }
            plants.add(obj);
        }
        JSONObject req = new JSONObject();
        req.put("plants", plants);
        // The list becomes current before the request is sent, whatever the answer.
        plantList = list;
        // Uses the topicname parameter, which hides the field of the same name.
        return result(request("plantlist", topicname, req));
    }

    /**
     * Removes the node and every node below it.
     */
    public String removeFolder(String nodeid) {
        JSONObject req = new JSONObject();
        req.put("nodeid", nodeid);
        return result(request("removefolder", topicname, req));
    }

    public ANtopicErrorList getTopicErrorList() { return topicErrorList; }

    public void setTopicErrorList(ANtopicErrorList topicErrorList) { this.topicErrorList = topicErrorList; }

    /**
     * The topic's error list as the ANserver has it now, null when it can't be reached.
     */
    public ANtopicErrorList requestTopicErrors(String topicname) {
        // The list is not stored here; callers keep it through setTopicErrorList.
        JSONObject answer = request("topicerrors", topicname, new JSONObject());
        if (answer==null) return null;
        ANtopicErrorList list = new ANtopicErrorList(topicname);
        // Each entry's "date" is read as a Number of milliseconds, since json-simple parses whole
        // numbers as Long; entries stay in the ANserver's order until setSort sorts them.
        for (Object o : (JSONArray)answer.get("errors")) {
            JSONObject error = (JSONObject)o;
            list.addError(new Date(((Number)error.get("date")).longValue()), (String)error.get("node"), (String)error.get("text"));
        }
        return list;
    }

} // end of class ANtopic
