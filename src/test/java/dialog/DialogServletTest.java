/*
 * Runs the login and dialog servlets in an embedded Jetty against an ANserver started in the same
 * JVM. The tests post forms over HTTP as a browser would and check the text answers, the
 * ANserver's stored nodes and the session's Userdata. The servers are shared by all tests. Each
 * test gets its own cookie store, and so its own HTTP session, plus its own topic name, and is
 * logged in before it runs. Dialog posts therefore carry a logged-in session unless a test
 * replaces the client.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anserver.ANserver;
import dradanix.Userdata;
import login.LoginServlet;

import java.io.File;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.json.simple.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each dialog job posted to the web app in embedded Jetty, with the ANserver stand-in in this JVM.
 */
public class DialogServletTest {

    private static ANserver anserver;
    private static File schemes;
    private static Server jetty;
    private static ServletContextHandler context;
    /**
     * Numbers the topics topic1, topic2 and so on, so no two tests work on the same topic.
     */
    private static int count = 0;

    private CookieManager cookies;
    private HttpClient client;
    private String topic;
    private String loginAnswer;

    @BeforeClass
    public static void start() throws Exception {
        // The empty a4.pns file is the scheme that the newnode job resolves "a4" to.
        schemes = Files.createTempDirectory("schemes").toFile();
        new File(schemes, "a4.pns").createNewFile();
        // Port 0 lets the ANserver pick a free port, which getPort reads back for the context
        // parameter; the daemon thread doesn't keep the JVM alive after the tests.
        anserver = new ANserver(0, schemes);
        Thread thread = new Thread(anserver::serve);
        thread.setDaemon(true);
        thread.start();
        jetty = new Server(0);
        // SESSIONS gives the servlets an HttpSession, which login and dialog share through the
        // JSESSIONID cookie.
        context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setInitParameter("anserver", "localhost:"+anserver.getPort());
        context.addServlet(DialogServlet.class, "/dialog");
        context.addServlet(LoginServlet.class, "/login");
        jetty.setHandler(context);
        jetty.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        jetty.stop();
    }

    @Before
    public void login() throws Exception {
        // A new cookie store per test starts a new HTTP session.
        cookies = new CookieManager();
        client = HttpClient.newBuilder().cookieHandler(cookies).build();
        topic = "topic"+(++count);
        loginAnswer = post("/login", "username", "anna", "topic", topic).body();
    }

    private HttpResponse<String> post(String path, String... params) throws Exception {
        String form = "";
        // Takes name-value pairs. Only the values are URL-encoded, so names such as "usergroup[]"
        // go out as written.
        for (int i=0; i<params.length; i+=2) {
            if (form.length()>0) form += "&";
            form += params[i]+"="+URLEncoder.encode(params[i+1], StandardCharsets.UTF_8);
        }
        // The port Jetty picked is read from its first connector.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:"+((ServerConnector)jetty.getConnectors()[0]).getLocalPort()+path))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(form)).build();
        return client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
    }

    private String dialog(String... params) throws Exception {
        return post("/dialog", params).body();
    }

    private Userdata sessionUser() {
        for (HttpCookie cookie : cookies.getCookieStore().getCookies()) {
            if (cookie.getName().equals("JSESSIONID")) {
                SessionHandler sessions = context.getSessionHandler();
                // Jetty's cookie value may carry a node suffix, and getId turns it into the
                // session id the handler stores; the method gives null when no session cookie has
                // been set yet.
                return (Userdata)sessions.getSession(sessions.getSessionIdManager().getId(cookie.getValue())).getAttribute("Userdata");
            }
        }
        return null;
    }

    @Test
    public void loginAnswersTheVersionAndNeedsATopic() throws Exception {
        assertTrue(loginAnswer, loginAnswer.startsWith("V2.323.2.13, 2013-06-23"));
        // Login without a topic answers 400.
        assertEquals(400, post("/login", "username", "anna").statusCode());
    }

    @Test
    public void postWithoutLoginIsRefused() throws Exception {
        // A client without a cookie handler has no session, so the dialog refuses the post with
        // 401.
        client = HttpClient.newHttpClient();
        assertEquals(401, post("/dialog", "action", "topicnotes", "newnote", "x").statusCode());
    }

    @Test
    public void newnodeIsMadeOnTheANserver() throws Exception {
        // The asserts expect eight pages to become the range "1-8", "a4" to become the scheme
        // file's path and the comma list to become the node's ftp array.
        String answer = dialog("action", "newnode", "dirname", "chapter1", "pages", "8", "scheme", "a4",
                               "ftpnames", "plant1,plant2", "usergroup[]", "editors");
        assertEquals(topic+"/chapter1", answer);
        JSONObject node = anserver.topic(topic).nodes.get(answer);
        assertEquals("1-8", node.get("range"));
        assertEquals(new File(schemes, "a4.pns").getPath(), node.get("scheme"));
        assertEquals(Arrays.asList("plant1", "plant2"), node.get("ftp"));
        assertEquals(Arrays.asList("editors"), node.get("usergroup"));
    }

    @Test
    public void topicnotesKeepsTheNoteWithItsUser() throws Exception {
        // Checks that the umlauts survive the UTF-8 round trip and that the note carries the
        // session's user.
        String answer = dialog("action", "topicnotes", "newnote", "Grüße");
        assertTrue(answer, answer.endsWith(" anna: Grüße"));
    }

    @Test
    public void printplantconfSyncsAgainstTheSentList() throws Exception {
        // The second post changes the ftp plant's server from "s" to "s2", repeats nfs as it was
        // and leaves old out, so each of the three outcomes shows up once.
        String ftp = "{\"name\":\"ftp\",\"method\":\"2\",\"server\":\"s\",\"proddir\":\"/in\",\"user\":\"u\",\"password\":\"pw\"}";
        String nfs = "{\"name\":\"nfs\",\"method\":\"1\",\"proddir\":\"/p\",\"transmode\":\"1\",\"asynctmpdir\":\"/t\"}";
        String old = "{\"name\":\"old\",\"method\":\"1\",\"proddir\":\"/o\",\"transmode\":\"2\",\"asynctmpdir\":\"/t\"}";
        assertEquals("ftp: added\nnfs: added\nold: added",
                     dialog("action", "commondialog", "content", "printplantconf", "plantlist", "["+ftp+","+nfs+","+old+"]"));
        assertEquals("ftp: changed\nnfs: unchanged\nold: removed",
                     dialog("action", "commondialog", "content", "printplantconf", "plantlist", "["+ftp.replace("\"s\"", "\"s2\"")+","+nfs+"]"));
    }

    @Test
    public void printplantselectSetsTheNewNodesDestination() throws Exception {
        // The repeated plantsel[] values arrive as one list, in order.
        dialog("action", "commondialog", "content", "printplantselect", "plantsel[]", "p1", "plantsel[]", "p2");
        assertEquals(new Vector(Arrays.asList("p1", "p2")), sessionUser().getTopic().getNewNode().getFTPdestination());
    }

    @Test
    public void reallydeletenodeRemovesTheSubtree() throws Exception {
        String node = dialog("action", "commondialog", "content", "newnode", "dirname", "a", "pages", "4", "ftpnames", "");
        // The child is made directly on the session's topic, so the delete has a subtree of two
        // nodes and answers one id per line.
        sessionUser().getTopic().sendNewDir(node, "b", "b", "1-2", "", false, null, null);
        assertEquals(node+"\n"+node+"/b", dialog("action", "commondialog", "content", "reallydeletenode", "nodeid", node));
        assertTrue(anserver.topic(topic).nodes.isEmpty());
        assertEquals("ERROR: unknown node: "+node, dialog("action", "commondialog", "content", "reallydeletenode", "nodeid", node));
    }

    @Test
    public void topicerrornewsortOrdersByTheColumn() throws Exception {
        // Deleting unknown nodes makes the ANserver record errors, /b first; the second login
        // builds a new ANtopic, which fetches them.
        dialog("action", "commondialog", "content", "reallydeletenode", "nodeid", topic+"/b");
        dialog("action", "commondialog", "content", "reallydeletenode", "nodeid", topic+"/a");
        post("/login", "username", "anna", "topic", topic);
        String table = dialog("action", "topicerrornewsort", "sortkind", "sort_1");
        assertTrue(table, table.startsWith("###anchor_for_dialog3_content:<table>") && table.endsWith("</table>###"));
        assertTrue(table, table.indexOf(topic+"/a") < table.indexOf(topic+"/b"));
        // An unknown sort column gives an empty answer.
        assertEquals("", dialog("action", "topicerrornewsort", "sortkind", "sort_7"));
    }

    @Test
    public void topicerrorreloadFetchesTheListAndKeepsTheSort() throws Exception {
        // The sort by message is chosen while the list is still empty and must survive the reload.
        dialog("action", "topicerrornewsort", "sortkind", "sort_2");
        dialog("action", "commondialog", "content", "reallydeletenode", "nodeid", topic+"/x");
        dialog("action", "newnode", "dirname", "d", "ftpnames", "");
        // The second newnode with the same dirname makes the "node exists" error.
        dialog("action", "newnode", "dirname", "d", "ftpnames", "");
        String table = dialog("action", "topicerrorreload");
        assertTrue(table, table.indexOf("node exists: "+topic+"/d") > 0);
        // "node exists" sorts before "unknown node", so this order shows that the message sort was
        // kept.
        assertTrue(table, table.indexOf("node exists: ") < table.indexOf("unknown node: "+topic+"/x"));
    }
}
