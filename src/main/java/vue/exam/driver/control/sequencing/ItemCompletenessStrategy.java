package vue.exam.driver.control.sequencing;

public interface ItemCompletenessStrategy
{
}
