package vue.exam.driver.control.sequencing;

public interface EntryFactory
{
}
