package vue.exam.driver.info;

import com.vue.util.StringUtil;

/**
 * The test center the delivery takes place at.
 */
public final class Center {

    private final String id;

    public Center(final String id) {
        this.id = StringUtil.asString(id);
    }

    public String getID() {
        return id;
    }
}
