package lists;

import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

/**
 * The error list of a topic as the ANserver reports it, in a sort order chosen on the page.
 */
public class ANtopicErrorList extends Vector<ANtopicErrorList.ANtopicError> {

    public final static int SORT_BY_DATE    = 0;
    public final static int SORT_BY_NODE    = 1;
    public final static int SORT_BY_MESSAGE = 2;

    public static class ANtopicError {
        private Date date = null;
        private String node = null;
        private String message = null;

        public ANtopicError(Date date, String node, String message) {
            this.date = date;
            this.node = node;
            this.message = message;
        }

        public Date getDate() { return date; }
        public String getNode() { return node; }
        public String getMessage() { return message; }
    }

    private String topicname = null;
    private int sort = SORT_BY_DATE;

    public ANtopicErrorList(String topicname) {
        this.topicname = topicname;
    }

    public String getTopicname() { return topicname; }

    public void addError(Date date, String node, String message) {
        add(new ANtopicError(date, node, message));
    }

    public int getSort() { return sort; }

    /**
     * Orders the entries by the column of that sort id.
     */
    public void setSort(int sort) {
        this.sort = sort;
        if (sort==SORT_BY_NODE) sort(Comparator.comparing(ANtopicError::getNode));
        else if (sort==SORT_BY_MESSAGE) sort(Comparator.comparing(ANtopicError::getMessage));
        else sort(Comparator.comparing(ANtopicError::getDate));
    }

    /**
     * The sort id of the page's column 0 (date), 1 (node) or 2 (message); -1 for any other.
     */
    public int getSortID(int column) {
        if (column==0) return SORT_BY_DATE;
        if (column==1) return SORT_BY_NODE;
        if (column==2) return SORT_BY_MESSAGE;
        return -1;
    }

} // end of class ANtopicErrorList
