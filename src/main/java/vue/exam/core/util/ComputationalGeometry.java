package vue.exam.core.util;

public class ComputationalGeometry {
}
