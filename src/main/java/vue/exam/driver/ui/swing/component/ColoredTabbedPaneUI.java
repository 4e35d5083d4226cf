/*
 * Tab pane UI that extends the Metal look and feel, pulls its tab colors, font and focus color
 * from UIManager, and can draw a dashed focus outline on the selected tab. A static table of
 * twelve keys, built once at class load, supplies the UIManager and system property names.
 * updateColors must run before painting so that focus holds the color paintFocusIndicator uses.
 */
package vue.exam.driver.ui.swing.component;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

import vue.exam.core.state.Event;

public class ColoredTabbedPaneUI extends MetalTabbedPaneUI {
	private static final String[] strings;
	static {
		// Each pass decodes str, stores the result at slot y, then moves y on by one; z counts
		// passes from -1 up to 10, so slots 0 to 11 are filled in order before the labelled break.
		String[] sa = new String[12];
		String[] x = sa; 
		int y = 0;
		String str = "";
		int z = -1;
		x: while (true) {
			while (true) {
				char[] ca = str.toCharArray();
				for (int i = 0, k = ca.length; i < k; i++) {
					// The XOR key repeats every five characters, so character 7 uses the same key
					// as character 2.
					ca[i] ^= switch (i % 5) {
					case 0 -> 36;
					case 1 -> 101;
					case 2 -> 72;
					case 3 -> 59;
					default -> 42;
					};
				}
				String t = new String(ca).intern();
				switch (z) {
				case 10 -> {
					x[y] = t;
					break x;
				}
				case 9 -> {
					x[y] = t;
					x = sa;
					y = 11;
					str = "";
					z++;
				}
				case 8 -> {
					x[y] = t;
					x = sa;
					y = 10;
					str = "";
					z++;
				}
				case 7 -> {
					x[y] = t;
					x = sa;
					y = 9;
					str = "";
					z++;
				}
				case 6 -> {
					x[y] = t;
					x = sa;
					y = 8;
					str = "";
					z++;
				}
				case 5 -> {
					x[y] = t;
					x = sa;
					y = 7;
					str = "";
					z++;
				}
				case 4 -> {
					x[y] = t;
					x = sa;
					y = 6;
					str = "";
					z++;
				}
				case 3 -> {
					x[y] = t;
					x = sa;
					y = 5;
					str = "";
					z++;
				}
				case 2 -> {
					x[y] = t;
					x = sa;
					y = 4;
					str = "";
					z++;
				}
				case 1 -> {
					x[y] = t;
					x = sa;
					y = 3;
					str = "";
					z++;
				}
				case 0 -> {
					x[y] = t;
					x = sa;
					y = 2;
					str = "";
					z++;
				}
				default -> {
					x[y] = t;
					x = sa;
					y = 1;
					str = "";
					z++;
				}
				}
			}
		}
		strings = sa;
	}
	public static ComponentUI createUI(JComponent c) {
		return new ColoredTabbedPaneUI();
	}
	public void updateColors() {
		int flag = GradientPanel.Orientation.flag;
		tabAreaBackground = UIManager.getColor(strings[9]);
		selectColor = UIManager.getColor(strings[5]);
		selectHighlight = UIManager.getColor(strings[10]);
		// Sets the tab pane's background, foreground and font from the three keys at once, rather
		// than through separate color lookups.
		LookAndFeel.installColorsAndFont(tabPane, strings[2], strings[8], strings[6]);
		highlight = UIManager.getColor(strings[7]);
		lightHighlight = UIManager.getColor(strings[1]);
		shadow = UIManager.getColor(strings[3]);
		darkShadow = UIManager.getColor(strings[4]);
		focus = UIManager.getColor(strings[0]);
		if (flag != 0) {
			Event.counter++;
		}
	}
	@Override
	protected void paintFocusIndicator(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect,
			Rectangle textRect, boolean isSelected) {
		Graphics2D g2D = (Graphics2D) g;
		Stroke s = g2D.getStroke();
		// Boolean.valueOf yields true only for the text "true" in any case, so an unset property
		// keeps Metal's default stroke.
		if (Boolean.valueOf(System.getProperty(strings[11]))) {
			if (tabPane.hasFocus() && isSelected) {
				g2D.setColor(focus);
				final float[] dash = { 2.0f };
				g2D.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, dash, 0.0f));
			}
		}
		super.paintFocusIndicator(g2D, tabPlacement, rects, tabIndex, iconRect, textRect, isSelected);
		// Restoring the saved stroke keeps the dashed style from leaking into later painting on
		// the same Graphics.
		g2D.setStroke(s);
	}
}
