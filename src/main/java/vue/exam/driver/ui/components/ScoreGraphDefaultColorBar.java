/*
 * Colored range whose color follows the score graph's look and feel. With the default color scheme
 * it returns the ColoredRange color; with any other scheme it returns the scheme's foreground
 * color.
 */
package vue.exam.driver.ui.components;

import java.awt.Color;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.swing.component.graph.ColoredRange;

final class ScoreGraphDefaultColorBar extends ColoredRange{

	final ScoreGraphComponent component;
	
	ScoreGraphDefaultColorBar(final ScoreGraphComponent component, final double value, final Color color) {
		super(value, color);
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
