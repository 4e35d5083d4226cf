package vue.exam.driver.control.items;

import vue.exam.core.content.ContentNode;

public abstract class AbstractResponseModel implements ResponseModel
{
    public static boolean abortLoops;
    protected AbstractResponseModel(ContentNode node, ResponseType type) {}
}
