package vue.exam.driver.control.items;

public enum ResponseType
{
    STRING, LOGICAL_IDENTIFIER, CANDIDATE_RESPONSE, CORRECT_RESPONSE
}
