package vue.exam.core.resource;

public class NativeFrameDecoration {
}
