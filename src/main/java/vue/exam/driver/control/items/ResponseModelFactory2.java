package vue.exam.driver.control.items;

public interface ResponseModelFactory2
{
}
