package base;

import java.util.Date;

public class ANbase {

    public static Date rightNow() {
        return new Date();
    }

} // end of class ANbase
