package dradanix;

import java.text.SimpleDateFormat;

import lists.ANtopicErrorList;

/**
 * The logged-in user of an HTTP session and the topic he works on.
 */
public class Userdata {

    private String username = null;
    private ANtopic topic = null;

    public Userdata(String username, ANtopic topic) {
        this.username = username;
        this.topic = topic;
    }

    public String getUsername() { return username; }

    public ANtopic getTopic() { return topic; }

    /**
     * The error list as an HTML table, one row (date, node, message) per entry in the list's order.
     */
    public String get_topicerrorlist(ANtopicErrorList list) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = "<table>";
        for (ANtopicErrorList.ANtopicError entry : list) {
            s += "<tr><td>"+format.format(entry.getDate())+"</td><td>"+entry.getNode()+"</td><td>"+entry.getMessage()+"</td></tr>";
        }
        return s+"</table>";
    }

} // end of class Userdata
