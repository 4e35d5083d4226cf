package vue.exam.core.script;

public interface DriverScript {
}
