/*
 * Handles the login post. After checking that a username and a topic are given, it opens a new
 * ANserver connection from the "anserver" context parameter, builds the topic's ANtopic over it
 * and stores both in the HTTP session, where the dialog servlet finds them. The answer is the
 * app's version text. A repeated login in the same session replaces both attributes with a fresh
 * connection and topic.
 */
package login;

import dradanix.ANclients;
import dradanix.ANtopic;
import dradanix.DradanixServlet;
import dradanix.Userdata;
import dradanix.VersionNum;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Login of a user to a topic: opens the session's connection to the ANserver (context parameter
 * "anserver", host:port) and stores it with the Userdata in the HTTP session.
 */
@WebServlet(
    name = "Login",
    urlPatterns = {"/login"}
)
public class LoginServlet extends DradanixServlet {

    private final static String sectionN = "LoginServlet";

    public LoginServlet() {
        super(sectionN);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
        String username = getEncodedString(request, "username");
        String topicname = getEncodedString(request, "topic");
        if (username==null || username.length()<=0 || topicname==null || topicname.length()<=0) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "username and topic are needed");
            return;
        }
        String anserver = getServletContext().getInitParameter("anserver");
        ANclients srvConns = null;
        try {
            // Splits at the last colon, e.g. "localhost:4711" gives host "localhost" and port
            // 4711.
            int i = anserver.lastIndexOf(':');
            srvConns = new ANclients(anserver.substring(0, i), Integer.parseInt(anserver.substring(i+1)));
        }
        catch (IOException e) {
            error("doPost, ANserver "+anserver+" can't be reached: "+e);
            response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, "ANserver can't be reached");
            return;
        }
        // ANtopic's constructor already requests the schemes and the error list over this
        // connection.
        Userdata ud = new Userdata(username, new ANtopic(srvConns, topicname));
        HttpSession httpSession = request.getSession();
        httpSession.setAttribute("Userdata", ud);
        httpSession.setAttribute("myConnection", srvConns);
        // Records the time of the session's latest activity.
        LoginUserList.activity(httpSession.getId(), username);
        debug("doPost, "+username+" logged in to topic "+topicname);
        sendResult(response, VersionNum.getShort()+" "+VersionNum.getACReleaseTag(getServletContext().getRealPath("/")));
    }

} // end of class LoginServlet
