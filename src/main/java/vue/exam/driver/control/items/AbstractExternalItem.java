package vue.exam.driver.control.items;

import vue.exam.core.content.ContentNode;

public abstract class AbstractExternalItem extends AbstractResponseModel implements FlashResponseModel
{
    protected AbstractExternalItem(ContentNode node) { super(node, ResponseType.STRING); }
}
