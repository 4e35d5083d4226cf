/*
 * Creates equation editor palette panels for a tag-driven UI builder. Only the no-argument
 * newInstance builds one, passing the stored look-and-feel controller, resources and math editor
 * and naming the panel after its tag.
 */
package vue.exam.driver.ui.generation.swix;

import com.vue.exam.mathequation.MathEditor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.swixml.DefaultFactory;
import org.swixml.Factory;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.dialog.equationeditor.EquationEditorPalettePanel;
import vue.exam.driver.ui.frame.component.FrameComponentTag;

public class EquationEditorPaletteFactory implements TagFactory {

	/**
	 * Kept only for guessSetter; the other lookup methods answer null.
	 */
	private final Factory factory = new DefaultFactory( EquationEditorPalettePanel.class );

	private LookAndFeelController lookAndFeelController;

	private MathEditor mathEditor;

	private final ResourceContainer resources;

	/**
	 * None of the three arguments is checked for null.
	 */
	public EquationEditorPaletteFactory(
			LookAndFeelController lookAndFeelController, ResourceContainer resources, MathEditor mathEditor ) {
		this.lookAndFeelController = lookAndFeelController;
		this.resources = resources;
		this.mathEditor = mathEditor;
	}

	public String getTagName() {
		return FrameComponentTag.EQUATION_EDITOR_PALETTE_PANEL.getTagName();
	}

	public Object newInstance() throws Exception {
		return createPalette();
	}

	/**
	 * Each call makes a new palette that shares the single MathEditor given at construction.
	 */
	private Object createPalette() {
		EquationEditorPalettePanel equationEditorPalettePanel = new EquationEditorPalettePanel(
				this.lookAndFeelController, this.resources, this.mathEditor );
		equationEditorPalettePanel.setName( this.getTagName() );

		return equationEditorPalettePanel;
	}

	/**
	 * The argument-taking forms return null instead of a panel.
	 */
	public Object newInstance( Object aObj ) throws Exception {
		return null;
	}

	public Object newInstance( Object[] initArgs ) throws InstantiationException, IllegalAccessException,
			InvocationTargetException {
		return null;
	}

	/**
	 * Template and setter queries return null here, so only guessSetter offers reflective property
	 * lookup.
	 */
	public Class getTemplate() {

		return null;
	}

	public Collection getSetters() {

		return null;
	}

	public Method getSetter( Class clazz ) {

		return null;
	}

	public Method getSetter( String paramName ) {

		return null;
	}

	public Method guessSetter( String propertyName ) {

		return this.factory.guessSetter( propertyName );
	}

}
