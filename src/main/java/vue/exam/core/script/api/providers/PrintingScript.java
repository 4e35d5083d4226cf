package vue.exam.core.script.api.providers;

public interface PrintingScript {
}
