/*
 * A PanelButton that only stores an alwaysVisible flag, which is false until set.
 */
package vue.exam.driver.ui.frame.component;

public final class ReviewScreenPanelButton extends PanelButton
{
	private boolean alwaysVisible;
	
	static final long serialVersionUID = -3355349892670907489L;

	public void setAlwaysVisible(boolean alwaysVisible)
	{
		this.alwaysVisible = alwaysVisible;
	}

	public boolean isAlwaysVisible()
	{
		return alwaysVisible;
	}
}
