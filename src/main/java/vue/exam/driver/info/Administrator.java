package vue.exam.driver.info;

import com.vue.util.StringUtil;

/**
 * The administrator of the delivery (the test center staff member who started it).
 */
public final class Administrator {

    private final String primaryID;

    public Administrator(final String primaryID) {
        this.primaryID = StringUtil.asString(primaryID);
    }

    public String getPrimaryID() {
        return primaryID;
    }
}
