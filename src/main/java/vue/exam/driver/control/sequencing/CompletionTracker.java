package vue.exam.driver.control.sequencing;

public class CompletionTracker
{
}
