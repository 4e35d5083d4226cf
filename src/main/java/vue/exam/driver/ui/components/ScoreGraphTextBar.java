/*
 * Graph label with the same color rule as the default color bar. The default scheme keeps the
 * GraphLabel color, and any other scheme returns the foreground color, read again on each getColor
 * call.
 */
package vue.exam.driver.ui.components;

import java.awt.Color;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.swing.component.graph.GraphLabel;

final class ScoreGraphTextBar extends GraphLabel{

	final ScoreGraphComponent component;
	
	ScoreGraphTextBar(final ScoreGraphComponent component, final double value, final String label, final String key, final Color color) {
		super(value, label, key, color);
		this.component = component;
	}
	
	@Override
	public Color getColor(){
		
		if(component.lookAndFeel.getColorScheme().isDefault()){
			return super.getColor();
		}
		
		else{
			return this.component.lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND);
		}
	}
	
}
