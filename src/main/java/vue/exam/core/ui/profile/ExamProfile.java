package vue.exam.core.ui.profile;

/**
 * Names a candidate profile to start an exam with: the profile file and the name of the profile in it.
 */
public final class ExamProfile {

    private final String path;
    private final String name;

    /**
     * @param path the path of the profile file
     * @param name the name of the profile in the file
     */
    public ExamProfile(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
