package vue.exam.util;

public class TempFileUtil {
}
