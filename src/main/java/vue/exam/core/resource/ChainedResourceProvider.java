package vue.exam.core.resource;

public class ChainedResourceProvider {
}
