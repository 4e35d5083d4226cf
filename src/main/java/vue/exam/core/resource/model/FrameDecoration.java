package vue.exam.core.resource.model;

public class FrameDecoration {
}
