package base;

/**
 * A page range such as "1-8".
 */
public class PageRange {

    private String range = null;

    public PageRange(String range) {
        this.range = range;
    }

    public String toString() {
        return range;
    }

} // end of class PageRange
