package login;

import base.ANbase;

import java.util.Date;
import java.util.Hashtable;

/**
 * The time of each session's latest activity.
 */
public class LoginUserList {

    private static Hashtable<String, Date> activities = new Hashtable<String, Date>();

    public static void activity(String sessionID, String username) {
        activities.put(sessionID, ANbase.rightNow());
    }

} // end of class LoginUserList
