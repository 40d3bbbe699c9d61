package lists;

/**
 * The topic's notes as the dialog sees them: a new note waits here until ANtopic.sendNotes sends
 * it to the ANserver.
 */
public class ANnotes {

    private String user = null;
    private long date = 0;
    private String text = null;

    public void setNewNote(String user, long date, String text) {
        this.user = user;
        this.date = date;
        this.text = text;
    }

    public String getUser() { return user; }

    public long getDate() { return date; }

    public String getText() { return text; }

} // end of class ANnotes
