/*
 * Handles the callbacks of the dialog forms by mapping the form's action name to a numeric id and
 * running the matching handler against the session's current topic. The constructor builds the
 * action registry once, and every request reads it. doPost resolves the action and then requires
 * an HTTP session holding a Userdata under "Userdata" and a connected ANclients under
 * "myConnection"; if either is missing, it calls actionOnInvalidSession and stops. Each handler
 * reads request parameters, forwards them through the topic, and returns a response string or
 * null; a body is written only for a non-null result. The "commondialog" action adds a second
 * dispatch on the "content" parameter.
 */
package dialog;

import dradanix.ANclients;
import dradanix.ANformAction;
import dradanix.ANformActions;
import dradanix.DradanixServlet;
import dradanix.Userdata;

import base.ANbase;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lists.ANnotes;
import lists.ANplantList;
import lists.ANtopicErrorList;

import login.LoginUserList;

import objects.ANftpObject;
import objects.ANnewNodeObject;
import objects.ANnfsObject;
import objects.ANplantObject;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

@WebServlet(
    name = "Dialog", 
    urlPatterns = {"/dialog"}
)

/**
 * Verarbeitung der Callbacks aus den Dialog-Seiten des Artikelmanagers.
 * Wird ein Formular auf der Seite aktiv (Click auf einen Button o.ä.)
 * wird in dem in der Seite angegebenen Formularbereich eine Action definiert
 * (z.B. "newnode").
 * Diese Action wird in dieser Klasse behandelt.
 *
 */
public class DialogServlet extends DradanixServlet {

    // Section name handed to the DradanixServlet constructor.
    private final static String sectionN = "DialogServlet";

    // Not bound to any name in registerActions; the doPost switch treats it as a no-op.
    private final static int ACTION_NO_ACTION         = 0;

    // user actions
    private final static int ACTION_NEWNODE           = 11;
    // These ids are bound to form action names in registerActions and matched in the doPost
    // switch, so each value must stay distinct from the others.
    private final static int ACTION_TOPIC_NOTES       = 12;
    private final static int ACTION_TOPIC_SETTINGS    = 13;
    private final static int ACTION_COMMON_DIALOG     = 14;

    // errorlist actions:
    private final static int ACTION_NEWSORT           = 30;
    private final static int ACTION_TOPICERROR_RELOAD = 31;

    // ======================
    // private member data
    // ======================

    private ANformActions actions = null;


    /**
     * Konstruktor
     *
     */
    public DialogServlet () {
        // The super call must come first; the registry is then built once per servlet instance and
        // shared by every request thread, which only read it afterwards.
        super(sectionN);
        actions=registerActions();
    }


    // Binds each action name sent by a dialog form to its id. A name not registered here resolves
    // to no action, and doPost then returns without writing a response.
    private ANformActions registerActions() {
        ANformActions actions = new ANformActions();
        actions.register("newnode", ACTION_NEWNODE);
        actions.register("topicnotes", ACTION_TOPIC_NOTES);
        actions.register("topicsettings", ACTION_TOPIC_SETTINGS);
        actions.register("commondialog", ACTION_COMMON_DIALOG);
        actions.register("topicerrornewsort", ACTION_NEWSORT);
        actions.register("topicerrorreload", ACTION_TOPICERROR_RELOAD);
        return actions;
    }


    // Needs a topic. The note text is read raw with getParameter, not through getEncodedString as
    // in most other handlers. A missing or empty note returns null, so nothing is sent back.
    private String processNewTopicNote(Userdata ud, HttpServletRequest request, HttpServletResponse response) {
        if (ud==null||ud.getTopic()==null) return null;
        String res=null;
        String newnote=request.getParameter("newnote");
        debug("processNewTopicNote, newnote="+newnote);
        if (newnote!=null && newnote.length()>0) {
          ANnotes notes = ud.getTopic().getNotes();
          String user = ud.getUsername();
          // The note is stamped with the user name and the value of ANbase.rightNow().getTime(),
          // and then the whole notes collection is passed to sendNotes.
          long date = ANbase.rightNow().getTime();
          notes.setNewNote(user, date, newnote);
          res=ud.getTopic().sendNotes(notes);
        }
       return res;
    } // end of processNewTopicNote

    // Builds a debug string that skips null and empty entries, so {"a", "", "b", null} gives
    // "[a,b]", an array of only empty entries gives "[]", and a null array gives "null".
    private String prnArr(String[] v){
        if(null==v) return "null";
        String s="";
        String name="";
  		for(int i=0; i<v.length; i++){
  		    name = v[i];
  		    if(null!=name && name.length()>0){
              if(s.length()>0) s+=",";
              s+=name;
            }
  		}
  		return "["+s+"]";
  	} // end of prnArr

  	// The parent node is taken from the topic's pending new-node object, not from the request;
  	// without that object the parent name stays "" and no scheme file name can be looked up.
  	private String processNewNode(Userdata ud, HttpServletRequest request, HttpServletResponse response) {
        if (ud==null) return null;
        String res=null;
        ANnewNodeObject obj=null;
        if (ud.getTopic()!=null) obj = ud.getTopic().getNewNode();

        String topicname = "";
        if(null!=obj) topicname = obj.getParentNode();

        String formmode = getEncodedString(request, "mode");
        boolean createmode = formmode!=null && formmode.equals("createmode");
        String fromparent = getEncodedString(request, "fromparent");
        // Only "true" or "yes", in any letter case, turn inheritance on; anything else, including
        // a missing parameter, leaves it off.
        boolean inherited = fromparent!=null && (fromparent.equalsIgnoreCase("true") || fromparent.equalsIgnoreCase("yes"));

        String dirname = getEncodedString(request, "dirname");
        // pages stays -1 when the parameter is missing or empty, and getNaturalNumberAsInt is
        // called only when there is text to read.
        int pages=-1;
        String s = request.getParameter("pages");
        if (s==null || s.length()<=0) { }
        else pages=getNaturalNumberAsInt(request, "pages");
        String range=request.getParameter("pagerange");
        // An explicit pagerange wins. Otherwise a positive page count makes a full range, e.g.
        // pages=12 gives "1-12"; with pages at -1 or 0 the range stays null.
        if (range==null || range.length()<=0) {
            if (pages>0) range = "1-"+pages;
        }
        String schemeid = getEncodedString(request, "scheme");
        String schemeFN = "";
        // An empty, missing or "zeroscheme" id means no scheme, and schemeFN stays "". Any other
        // id is looked up on the pending new-node object, if there is one.
        if (schemeid==null || schemeid.length()<=0 || schemeid.equals("zeroscheme")) schemeid = "";
        else if (null!=obj) schemeFN = obj.searchPgNumSchemeFN(schemeid);

        String names=getEncodedString(request, "ftpnames");
        // Comma-separated list, e.g. "a,b" gives {"a", "b"}; without the parameter it is null.
        String[] ftp = names==null ? null : names.split(",");
        // Multi-valued parameter; the brackets are part of the parameter name as the form sends
        // it.
        String[] usergroup =  getEncodedValues(request, "usergroup[]");

        debug("processNewDir, mode="+formmode+" parentnode="+topicname+" dirname="+dirname+" pages="+pages+" pagerange="+range+" schemeid="+schemeid+" => schemeFN="+schemeFN+" fromparent="+fromparent+
              " ftp="+prnArr(ftp)+" usergroup="+prnArr(usergroup));
        // dirname fills two consecutive parameters of sendNewDir. Without a topic nothing is sent
        // and null is returned.
        if(ud.getTopic()!=null) res=ud.getTopic().sendNewDir(topicname, dirname, dirname, range, schemeFN, inherited, ftp, usergroup);
        return res;
    } // end of processNewNode()

    private String processTopicSettings(Userdata ud, HttpServletRequest request, HttpServletResponse response) {
        if (ud==null) return null;
        String res=null;
        return res;
    }

    private String processFTPconfig(Userdata ud, HttpServletRequest request, HttpServletResponse response) {
        if (ud==null) return null;
        String res=null;
         String ftpserver=getEncodedString(request, "ftpserver");
         String ftpuser=getEncodedString(request, "ftpuser");
         String ftppw=getEncodedString(request, "ftppw");
         debug("processFTPconfig, ftpserver="+ftpserver+", ftpuser="+ftpuser);
        return res;
    }

    // Expects a JSON array of objects whose fields are strings. Returns null rather than an empty
    // list when no element was accepted, and when the text is missing or no JSON array.
    private ANplantList getPlantListFromJSON(String jsonstr){
        // Created with an empty topic id; processPrintPlants copies the topic id onto the list
        // where it has one.
        ANplantList list = new ANplantList("");
        String server = "", proddir = "", user = "",  password = "", asynctmpdir="";
        int transmode=-1, method=-1;
        ANplantObject pobj = null;

        Object obj=null;
        if (jsonstr!=null) obj=JSONValue.parse(jsonstr);

        // The instanceof test also fails for null, so missing text, unparsable text and a
        // top-level JSON object all give null.
        if (!(obj instanceof JSONArray)) return null;
        JSONArray array=(JSONArray)obj;

                for (int i = 0; i < array.size(); i++) {
                    // Reset per element, so a missing transmode means UNKNOWN_TRANSFER for that element.
                    method=ANplantObject.UNKNOWN_METHOD; transmode=ANplantObject.UNKNOWN_TRANSFER;
                    // A non-object element, a non-string field or a non-numeric method or
                    // transmode throws here or at the parseInt calls below. Nothing in this method
                    // catches it.
                    JSONObject jobj = (JSONObject)array.get(i);
                    String name = (String)jobj.get("name");
                    String methodstr = (String)jobj.get("method");
                    if(null != methodstr && methodstr.length()>0) {
                        method = Integer.parseInt(methodstr);
                        // FTP_METHOD builds an FTP entry; every other method builds an NFS entry
                        // with NFS_METHOD.
                        if(method==ANplantObject.FTP_METHOD ) { // FTP
                            // Missing FTP fields come through as null and are passed on to
                            // ANftpObject as they are.
                            server = (String)jobj.get("server");
                            proddir = (String)jobj.get("proddir");
                            user = (String)jobj.get("user");
                            password = (String)jobj.get("password");
                            debug("getPlantListFromJSON, FTP: name="+name+", method="+method+", server="+server+", proddir="+proddir+", user="+user);
                            pobj = new ANftpObject(name, ANplantObject.FTP_METHOD, server, proddir, user, password);
                        }
                        else { // NFS, Windowsfreigabe, o.ä.
                            proddir =  (String)jobj.get("proddir");
                            String tmodestr = (String)jobj.get("transmode");
                            if(null != tmodestr && tmodestr.length()>0){
                                transmode =  Integer.parseInt(tmodestr);
                            }
                            asynctmpdir =  (String)jobj.get("asynctmpdir");
                            debug("getPlantListFromJSON, NFS/CIFS: name="+name+", method="+method+", proddir="+proddir+", transmode="+transmode+", asynctmpdir="+asynctmpdir);
                            // Example: {"name":"p1","method":"<any non-FTP
                            // number>","proddir":"/x"} has no transmode, so it yields an
                            // ANnfsObject with NFS_METHOD and UNKNOWN_TRANSFER.
                            pobj = new ANnfsObject(name, ANplantObject.NFS_METHOD, transmode, proddir, asynctmpdir);
                        }
                       list.add(pobj);
                    }
                    else debug("getPlantListFromJSON: no method. Ignoring element "+name+" !!");
                }
                // An array whose elements all lacked a method is treated like an empty array.
                if(list.size()<=0) return null;
                return list;
    } // end of getPlantListFromJSON()

    private String processPrintPlants(Userdata ud, HttpServletRequest request, HttpServletResponse response) {
        if (ud==null||ud.getTopic()==null) return null;
        String res=null;

        // Expected to hold the JSON array that getPlantListFromJSON reads.
        String plantlist=getEncodedString(request, "plantlist");
        // list in json-Form:

        debug("processPrintPlants, plantlist="+plantlist);

        ANplantList modiplantlist = getPlantListFromJSON(plantlist);
        ANplantList currplantlist = ud.getTopic().getPrintPlantList();
        // With no current list, the parsed list replaces it, takes the empty list's topic id and
        // is marked modified with op NEWPLANT_OP; otherwise the current list is synced against the parsed
        // one.
        if(currplantlist==null || currplantlist.size()<=0){
            // The topic id can be carried over only when a current list exists but is empty; with
            // no current list, the parsed list keeps its empty id.
            if(currplantlist!=null && modiplantlist!=null) modiplantlist.setTopicID(currplantlist.getTopicID());
            if(modiplantlist!=null){
                modiplantlist.setModified(true);
                modiplantlist.setOp(ANplantObject.NEWPLANT_OP);
            }
            currplantlist = modiplantlist;
        }
        else if(currplantlist!=null) currplantlist = currplantlist.sync(modiplantlist);

        // Nothing is sent when there was no usable current list and the JSON gave no list either.
        if(currplantlist==null) return res;

        // finally send plant list with all attributes set correctly... (OP_ADD, etc.):

        String topicname = currplantlist.getTopicID();
        // An empty topic name is only logged; the list is still sent.
        if(null == topicname || topicname.length()<=0) error("processPrintPlants, before 'sendPrintPlantList': topicname is empty!");

        if(ud.getTopic()!=null) res=ud.getTopic().sendPrintPlantList(topicname, currplantlist);
         return res;
    } // end of processPrintPlants

    // Stores the selected plant names on the pending new-node object. It answers "" when that
    // object is missing, so an empty body is sent, and null otherwise, so nothing is sent.
    private String processSelPrintPlants(Userdata ud, HttpServletRequest request, HttpServletResponse response) {
        if (ud==null||ud.getTopic()==null) return null;
        String res=null;

        Vector plantlist = new Vector();
        ANnewNodeObject obj=null;

        obj = ud.getTopic().getNewNode();
        if(obj==null) return "";

        String[] plantsel = getEncodedValues(request, "plantsel[]");
        String name;
        debug("processSelPrintPlants, plantsel[]="+prnArr(plantsel));
        // A request without any plantsel[] value leaves the stored destinations unchanged.
        if(plantsel==null) return null;
        for(int i=0; i<plantsel.length; i++){
            name=plantsel[i];
            if(null!=name) plantlist.add(name);
        }

        // Replaces the destinations with the selected names in request order; null entries are
        // dropped, but empty strings are kept.
        obj.setFTPdestination(plantlist);
        return res;
    } // end of processSelPrintPlants()

    /**
     * Gewählte Node samt Unterstruktur löschen
     */
    private String processRemoveFolder(Userdata ud, HttpServletRequest request, HttpServletResponse response) {
        // Needs a topic and a non-empty nodeid; otherwise null is returned and nothing is sent.
        if (ud==null||ud.getTopic()==null) return null;

        String res=null;
        String nodeid=getEncodedString(request, "nodeid");
        if(nodeid!=null && nodeid.length()>0) res=ud.getTopic().removeFolder(nodeid);
        return res;
    } // end of processRemoveFolder()


    // Second-level dispatch on the raw "content" parameter, matched without regard to letter case.
    // The print-plant and delete-node handlers are reached only through here.
    private String doCommon(Userdata ud, HttpServletRequest request, HttpServletResponse response) {
        if (ud==null) return null;
        String res=null;
        String content=request.getParameter("content");
        if (content==null) return null;
        // "topicerrorlist" is accepted without any action and yields null, just like an unknown
        // id, but without the debug line.
        if (content.equalsIgnoreCase("topicnotes")) res = processNewTopicNote(ud, request, response);
        else if (content.equalsIgnoreCase("newnode")) res = processNewNode(ud, request, response);
        else if (content.equalsIgnoreCase("topicsettings")) res = processTopicSettings(ud, request, response);
        else if (content.equalsIgnoreCase("printplantconf")) res = processPrintPlants(ud, request, response);
        else if (content.equalsIgnoreCase("printplantselect")) res = processSelPrintPlants(ud, request, response);
        else if (content.equalsIgnoreCase("topicerrorlist")) ;
        else if (content.equalsIgnoreCase("reallydeletenode")) res = processRemoveFolder(ud, request, response);
        else {
          debug("doCommon, unknown content id "+content);
        }
        return res;
    }


    private String processNewSort(Userdata ud, HttpServletRequest request, HttpServletResponse response) {
      if (ud==null||ud.getTopic()==null) return null;
      String res=null;
      String sortkind=request.getParameter("sortkind");
      // sortkind has the form "<prefix>_<number>", e.g. "sort_3" selects 3; without it, or with
      // fewer than two parts, null is returned.
      if (sortkind==null) return null;
      // Only the second part is used, so "sort_3_x" also selects 3.
      String[] s = sortkind.split("_");
      if (s.length<2) return null;
      // Target Errortable neu sortieren:
      ANtopicErrorList topicerrorlist = ud.getTopic().getTopicErrorList();
      int sort;
      if (topicerrorlist!=null) {
        // getSortID maps the number from the request to the sort id that setSort takes; a negative
        // result is treated as invalid.
        try { sort = topicerrorlist.getSortID(Integer.parseInt(s[1])); }
        catch (NumberFormatException e) { sort = -1; }
        // A non-numeric suffix or a negative sort id leaves the order unchanged and returns null.
        if (sort>=0) {
          debug("processNewSort, setting sort to "+sort+"...");
          topicerrorlist.setSort(sort);
          res="";
          // The response starts with the marker "###anchor_for_dialog3_content:", followed by the
          // list text from get_topicerrorlist. Because the marker is never empty, the closing
          // "###" is always appended.
          res+="###anchor_for_dialog3_content:"+ud.get_topicerrorlist(topicerrorlist);
          if(res!=null && res.length()>0) res+="###";
        }
      }
      return res;
    } // end of processNewSort


    // Asks the server again for the errors of the same topic, keeps the current sort, and stores
    // the new list on the topic so that later sort requests work on it. Without a list, or when
    // the new request returns null, the old list stays and null is returned.
    private String processErrorlistReload(Userdata ud, HttpServletRequest request, HttpServletResponse response) {
      if (ud==null||ud.getTopic()==null) return null;
      String res=null;
      // Target Errortable neu laden, Sortierung beibehalten:
      ANtopicErrorList topicerrorlist = ud.getTopic().getTopicErrorList();
      int sort;
      String topicid;
      if (topicerrorlist!=null) {
        topicid = topicerrorlist.getTopicname();
        sort=topicerrorlist.getSort();
        topicerrorlist = ud.getTopic().requestTopicErrors(topicid);
        if (topicerrorlist!=null) {
          topicerrorlist.setSort(sort);
          ud.getTopic().setTopicErrorList(topicerrorlist);
          res="";
          res+="###anchor_for_dialog3_content:"+ud.get_topicerrorlist(topicerrorlist);
          if(res!=null && res.length()>0) res+="###";
      }
    }
    return res;
    }


    // A GET request that resolves to a registered action is only logged and gets no response body;
    // any other GET request goes to DradanixServlet.doGet.
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
        debug("########### DialogServlet:doGet() ############");
        debugListRequestElements(request);

        ANformAction action=actions.findAction(request, true);
        if (action!=null) { // Postings werden ignoriert
          debug("found Action: "+action.name());
        }
        else {
          debug("doPost, action not found. Calling superclass DradanixServlet...");
          super.doGet(request, response);
        }
    } // end of DialogServlet.doGet()


  protected void doPost(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {

    ANformAction action=null;
    Userdata ud=null;

    debug("########### DialogServlet:doPost() ############");

    if (request == null) {
      debug("doPost: HttpServletRequest request == null!!!");
      return;
    }

    debugListRequestElements(request);

    if (actions==null) {
      debug("no action defined (registerActions() is empty?)!");
      return;
    }

    // getAction is tried first, and findAction only when it finds nothing; without an action the
    // method returns before the session is touched.
    action=actions.getAction(request, false);
    if (action==null) {
      action=actions.findAction(request, false);
      if (action==null) {
        debug("requested action not found!");
        return;
      }
    }


    debug("checking Http-Session...");
    // getSession() creates a new session when none exists, so a request without a login session
    // reaches the missing Userdata check below.
    HttpSession httpSession = request.getSession();
    if (httpSession==null) {
      actionOnInvalidSession(request, "doPost(), httpSession is null", response);
      return;
    }
    debug("...done [Http-Session].");
  // Used to report user activity to LoginUserList in every handled case.
  String sessionID = httpSession.getId();

    debug("getting Userdata from Session...");
        ud = (Userdata)httpSession.getAttribute ("Userdata");
    if (ud==null) {
      actionOnInvalidSession(request, "doPost(), Userdata is null", response);
      return;
    }
    debug("...done [Userdata]");

    debug("Connection to ANserver aus Session holen...");
    // The connection is only checked here and is not passed to the handlers; a stored but
    // disconnected connection is treated like an invalid session.
    ANclients srvConns = (ANclients)httpSession.getAttribute ("myConnection");
    if (srvConns==null||(!srvConns.isConnected())) {
      actionOnInvalidSession(request, "doPost(), srvConns is null or isConnected is FALSE", response);
      return;
    }
    debug("...done [Connection to ANserver]");

    if (action!=null) {
      debug("ACTION="+action);
      String res=null;
      switch (action.id()) {
        case ACTION_NO_ACTION :
          break;
        case ACTION_NEWNODE:
          // Activity is recorded before the handler runs, so it is logged even when the handler
          // returns null.
          LoginUserList.activity(sessionID, ud.getUsername());
          res=processNewNode(ud, request, response);
          // Any exception thrown while writing the result is discarded, and the request then ends
          // normally for the container.
          try {if (res!=null) sendResult(response, res);}catch(Exception e2) {}
          break;
        case ACTION_TOPIC_NOTES:
          LoginUserList.activity(sessionID, ud.getUsername());
         res=processNewTopicNote(ud, request, response);
          try {if (res!=null) sendResult(response, res);}catch(Exception e2) {}
          break;
        case ACTION_TOPIC_SETTINGS:
          LoginUserList.activity(sessionID, ud.getUsername());
          res=processTopicSettings(ud, request, response);
          try {if (res!=null) sendResult(response, res);}catch(Exception e2) {}
          break;
        case ACTION_COMMON_DIALOG:
          LoginUserList.activity(sessionID, ud.getUsername());
          res=doCommon(ud, request, response);
          try {if (res!=null) sendResult(response, res);}catch(Exception e2) {}
          break;
        case ACTION_TOPICERROR_RELOAD:
         LoginUserList.activity(sessionID, ud.getUsername());
         debug("ACTION_TOPICERROR_RELOAD...");
         res = processErrorlistReload(ud, request, response);
         try {if (res!=null) sendResult(response, res);}catch(Exception e2) {}
         break;
        case ACTION_NEWSORT:
          LoginUserList.activity(sessionID, ud.getUsername());
          debug("ACTION_NEWSORT...");
          res = processNewSort(ud, request, response);
          try {if (res!=null) sendResult(response, res);}catch(Exception e2) {}
          break;
        default:
          break;
      } // end of switch
    } // end of if (action!=null)

    else {
      debug("doPost, action not found. Calling superclass DradanixServlet...");
      super.doPost(request, response);
    }

  } // end of DialogServlet.doPost()

} // end of class DialogServlet
