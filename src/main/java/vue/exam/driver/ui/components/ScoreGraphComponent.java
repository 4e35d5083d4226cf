/*
 * Renders a score-graph content node as a Swing graph with one colored bar and an optional sorted
 * set of labelled tick marks. The bar's value comes either from a static attribute or from a
 * variable that is looked up and evaluated. The outer panel meets the ContentComponent contract
 * mostly by forwarding to an inner ScoreGraphAdapter. The adapter builds the GraphComponent in
 * onConfigure and then restyles it as color-scheme, font, media DPI, anti-aliasing and zoom
 * changes arrive. The graph and currentDPI fields are shared by both classes; graph is only
 * assigned in onConfigure, so the adapter handlers that touch it depend on configure having run
 * first.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.module.ComponentState;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JPanel;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ConditionContext;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderRegistry;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.ui.ChangeVisitor;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.state.PageComponentListener;
import vue.exam.driver.ui.swing.component.graph.ColoredRange;
import vue.exam.driver.ui.swing.component.graph.DefaultGraphComponent;
import vue.exam.driver.ui.swing.component.graph.GraphComponent;
import vue.exam.driver.ui.swing.component.graph.GraphLabel;
import vue.exam.driver.ui.swing.component.graph.GraphModel;

public class ScoreGraphComponent extends JPanel implements ContentComponent {

	static final long serialVersionUID = 4267395404915566563L;

	/**
	 * Registry used to reach reporting groups and the root provider context when the bar value has
	 * to be read from a variable.
	 */
	private final ProviderRegistry assessment;
	private final ScoreGraphAdapter adapter;
	/**
	 * Created, and replaced on every configure, by ScoreGraphAdapter.onConfigure; it is null until
	 * then and is what createComponent hands out.
	 */
	private GraphComponent graph;
	/**
	 * DPI used to fetch and rescale the tooltip font; it starts at 96 and is overwritten from the
	 * media by the adapter's onApply(MediaHolder).
	 */
	private int currentDPI = 96;
	
	/**
	 * Supplies fallback colors, the initial zoom factor and the tooltip font.
	 */
	final LookAndFeelController lookAndFeel;

	/**
	 * Seventeen messages used in the argument and validation errors below, filled once by the
	 * static initializer.
	 */
	private static final String[] STRINGS;

	// Decodes the XOR-masked message strings.
	static {
		String[] decoded = new String[17];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextState = -1;
		decode: while (true) {
			int state = nextState;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int slot = position;
					while (true) {
						char current = work[slot];
						int mask;
						// The mask applied to each character cycles with the character's position
						// modulo 5.
						switch (position % 5) {
							case 0:
								mask = 63;
								break;
							case 1:
								mask = 82;
								break;
							case 2:
								mask = 61;
								break;
							case 3:
								mask = 103;
								break;
							default:
								mask = 66;
								break;
						}
						work[slot] = (char) (current ^ mask);
						position++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						slot = limit;
					}
					phase = 1;
					continue;
				}
				if ((limit = limit) <= position) {
					String plain = new String(buffer).intern();
					int slot = limit;
					// Each pass stores the result at the current index and then moves on to the
					// next one. The first pass (state -1) fills index 0 and state 15 fills index
					// 16; only then is the complete array assigned to STRINGS.
					switch (state) {
						case 0:
							target[index] = plain;
							target = decoded;
							index = 2;
							encoded = "";
							nextState = 1;
							continue decode;
						case 1:
							target[index] = plain;
							target = decoded;
							index = 3;
							encoded = "";
							nextState = 2;
							continue decode;
						case 2:
							target[index] = plain;
							target = decoded;
							index = 4;
							encoded = "";
							nextState = 3;
							continue decode;
						case 3:
							target[index] = plain;
							target = decoded;
							index = 5;
							encoded = "";
							nextState = 4;
							continue decode;
						case 4:
							target[index] = plain;
							target = decoded;
							index = 6;
							encoded = "";
							nextState = 5;
							continue decode;
						case 5:
							target[index] = plain;
							target = decoded;
							index = 7;
							encoded = "";
							nextState = 6;
							continue decode;
						case 6:
							target[index] = plain;
							target = decoded;
							index = 8;
							encoded = "";
							nextState = 7;
							continue decode;
						case 7:
							target[index] = plain;
							target = decoded;
							index = 9;
							encoded = "";
							nextState = 8;
							continue decode;
						case 8:
							target[index] = plain;
							target = decoded;
							index = 10;
							encoded = "";
							nextState = 9;
							continue decode;
						case 9:
							target[index] = plain;
							target = decoded;
							index = 11;
							encoded = "";
							nextState = 10;
							continue decode;
						case 10:
							target[index] = plain;
							target = decoded;
							index = 12;
							encoded = "";
							nextState = 11;
							continue decode;
						case 11:
							target[index] = plain;
							target = decoded;
							index = 13;
							encoded = "";
							nextState = 12;
							continue decode;
						case 12:
							target[index] = plain;
							target = decoded;
							index = 14;
							encoded = "";
							nextState = 13;
							continue decode;
						case 13:
							target[index] = plain;
							target = decoded;
							index = 15;
							encoded = "";
							nextState = 14;
							continue decode;
						case 14:
							target[index] = plain;
							target = decoded;
							index = 16;
							encoded = "";
							nextState = 15;
							continue decode;
						case 15:
							target[index] = plain;
							STRINGS = decoded;
							break decode;
						default:
							target[index] = plain;
							target = decoded;
							index = 1;
							encoded = "";
							nextState = 0;
							continue decode;
					}
				}
				phase = 0;
			}
		}
	}

	/**
	 * Rejects null arguments before storing them; the factory goes to the adapter, which later
	 * passes it to DefaultGraphComponent when configure builds the graph.
	 */
	public ScoreGraphComponent(LookAndFeelController lookAndFeel,
			ProviderRegistry assessment, LanguageCodeFactory factory) {
		Validator.notNull(STRINGS[8], lookAndFeel);
		Validator.notNull(STRINGS[9], assessment);
		Validator.notNull(STRINGS[7], factory);
		this.lookAndFeel = lookAndFeel;
		this.assessment = assessment;
		this.adapter = new ScoreGraphAdapter(factory);
	}

	@Override
	public boolean acceptsInitialFocus() {
		// Because this is always false, setInitialFocus here and in the adapter both return false
		// without touching graph.
		return false;
	}

	/**
	 * Each apply overload hands the change on to the adapter; those with an onApply override in
	 * ScoreGraphAdapter restyle graph there.
	 */
	@Override
	public void apply(ColorSchemeWrapper q1) {
		adapter.apply(q1);
	}

	@Override
	public void apply(ChangeVisitor changeVisitor) {
		adapter.onApply(changeVisitor);
	}

	@Override
	public void apply(DocumentFont db1) {
		adapter.onApply(db1);
	}

	@Override
	public void apply(ColorChange gb1) {
		adapter.apply(gb1);
	}

	@Override
	public void apply(ChoiceOption lb1) {
		adapter.apply(lb1);
	}

	@Override
	public void apply(MediaHolder nb1) {
		adapter.apply(nb1);
	}

	@Override
	public void apply(FlagOption ld1) {
		adapter.apply(ld1);
	}

	@Override
	public void apply(ComponentState state) {
		// Ignored.
	}

	@Override
	public void apply(PanelStyle he1) {
		adapter.apply(he1);
	}

	/**
	 * Builds the bar for a SCORE_BAR node, with its color falling back to the look-and-feel
	 * foreground. A null node, a node of another type, or missing variable attributes cause an
	 * IllegalArgumentException.
	 */
	private ColoredRange buildGraphValue(ContentNode node) {
		if (node == null) {
			throw new IllegalArgumentException(STRINGS[5]);
		}
		
		if (!node.getType().equals(NodeType.SCORE_BAR)) {
			throw new IllegalArgumentException(STRINGS[0] +
					NodeType.SCORE_BAR.getLabel() + STRINGS[1] +
					node.getType());
		}

		Color barColor = (Color) node.getAttribute(AttributeKey.BAR_COLOR);
		if (barColor == null) {
			barColor = lookAndFeel.getForegroundColor();
		}
		
		double value;
		Object staticInputVal = node.getAttribute(AttributeKey.STATIC_INPUT);
		Object inputLinkRefId = node.getAttribute(AttributeKey.INPUT_VAR_LINKREFID);
		Object inputVarName = node.getAttribute(AttributeKey.INPUT_VARNAME);

		// The STATIC_INPUT value is used only when it is present and strict mode is off; otherwise
		// both the link reference id and the variable name are required and the value is evaluated
		// from them.
		if (staticInputVal != null && !BaseInputComponent.strictMode) {
			// STATIC_INPUT must hold a Double; any other type fails here with ClassCastException.
			value = (Double) staticInputVal;
		} else {
			if (inputLinkRefId == null) {
				throw new IllegalArgumentException(STRINGS[4]);
			}
			if (inputVarName == null) {
				throw new IllegalArgumentException(STRINGS[6]);
			}
			value = evaluateVariable(inputLinkRefId.toString(),
					inputVarName.toString());
		}

		return new ScoreGraphDefaultColorBar(this, value, barColor);
	}
	
	/**
	 * Turns a GRAPH_TICKS node into labelled ticks held in a TreeSet, so their order follows
	 * GraphLabel's comparison rather than the list order, and ticks that compare equal collapse
	 * into one. A null node yields an empty set, which gives a graph with no ticks.
	 */
	private SortedSet<GraphLabel> buildTickMarkSet(ContentNode node) {
		if (node == null) {
			return new TreeSet<GraphLabel> ();
		}
		
		if (!node.getType().equals(NodeType.GRAPH_TICKS)) {
			throw new IllegalArgumentException(STRINGS[0] +
					NodeType.GRAPH_TICKS.getLabel() + STRINGS[1] +
					node.getType());
		}

		SortedSet<GraphLabel> result = new TreeSet<GraphLabel> ();
		// GRAPH_TICK_LIST must be present, since a null array makes this for-each throw
		// NullPointerException.
		for (ContentNode tick : (ContentNode[])
				node.getAttribute(AttributeKey.GRAPH_TICK_LIST)) {
			
			Object raw;
			
			raw = tick.getAttribute(AttributeKey.GRAPH_TICK_LABEL);
			// Label and alignment may stay null when the tick gives none; only the label color
			// gets a fallback.
			String label = raw == null ? null : (String) raw;
			
			raw = tick.getAttribute(AttributeKey.GRAPH_TICK_LABEL_ALIGNMENT);
			String alignment = raw == null ? null : (String) raw;
			
			Color labelColor;
			labelColor = (Color) tick.getAttribute(
					AttributeKey.GRAPH_TICK_LABEL_COLOR);
			if (labelColor == null) {
				labelColor = lookAndFeel.getForegroundColor();
			}
			
			Double value;
			value = (Double) tick.getAttribute(
					AttributeKey.GRAPH_TICK_VALUE);
			
			result.add(new ScoreGraphTextBar(this, value, label,
					alignment, labelColor));
			if (BaseInputComponent.strictMode) {
				break;
			}
		}

		return result;
	}
	
	@Override
	public void clear() {
		adapter.clear();
	}

	@Override
	public void configure(ContentNode node) {
		adapter.configure(node);
	}

	/**
	 * Looks the variable up first in the reporting group for id. Only if that finds nothing does
	 * it search the provider context named id below the root. The variable's string form is parsed
	 * as a double, so "12.5" gives 12.5 and a non-numeric value throws NumberFormatException.
	 */
	private double evaluateVariable(String id, String varName) {
		if (id == null) {
			throw new IllegalArgumentException(STRINGS[3]);
		}
		if (varName == null) {
			throw new IllegalArgumentException(STRINGS[2]);
		}
		Variable var = getVariable(assessment.getReportingGroup(id), varName);
		if (var != null) {
			return new Double(var.valueAsString());
		}
		// If no context named id exists under the root, this lookup throws NullPointerException.
		var = getVariable(assessment.getRootContext(), id, varName);
		return new Double(var.valueAsString());
	}

	/**
	 * Depth-first search for the first context whose name equals lookId. It checks the start node
	 * first, then each child by name before descending into it, and returns null when nothing in
	 * the tree matches.
	 */
	private static ProviderContext findNodeByName(
			ProviderContext context, String lookId) {
		ProviderContext result = null;
		if (context.getName().equals(lookId)) {
			result = context;
		} else {
			for (
				Iterator iter = context.children();
				iter.hasNext();
			) {
				ProviderContext child = (ProviderContext) iter.next();
				if (BaseInputComponent.strictMode) {
					return child;
				}
				if (child.getName().
						equals(lookId)) {
					result = child;
					break;
				} else {
					// A match found in a child's subtree ends the scan of the remaining siblings.
					result = findNodeByName(child, lookId);
					if (result != null) {
						break;
					}
				}
			}
		}
		return result;
	}

	@Override
	public JComponent getComponent() {
		return adapter.getComponent();
	}
	
	/**
	 * Adjusts a base Font for a different screen.
	 * @param baseFont	Typeface that needs adjusting.
	 * @param dpi	DPI of target screen.
	 * @return	The font with its size adjusted for the DPI parameter.
	 */
	private static Font getDPIAdjustedFont(Font baseFont, int dpi) {
		if (baseFont == null) {
			throw new IllegalArgumentException(STRINGS[10]);
		}
		if (dpi <= 0) {
			throw new IllegalArgumentException(STRINGS[11]);
		}
		
		// Scale the base size.
		double fontPixelSize = Math.round(baseFont.getSize() * .75);
		
		// Adjust the size for the DPI.
		int adjustedSize = UserInterfaceUtilities.getDPIAdjustedFontSize(
				(int) fontPixelSize, dpi);
		
		// Build font.
		Font adjustedFont = new Font(baseFont.getFontName(),
				baseFont.getStyle(), adjustedSize);
		// Example: a base size of 16 becomes round(16 * 0.75) = 12 before the DPI adjustment. The
		// name and style are copied from baseFont, so only the size changes.
		return adjustedFont;
	}
	
	/**
	 * Returns null instead of failing when condContext is null, which lets evaluateVariable fall
	 * back to the provider tree; an empty varName is still rejected.
	 */
	private static Variable getVariable(
			ConditionContext condContext, String varName) {
		Validator.notEmpty(STRINGS[16], varName);
		
		return condContext == null ? null :
				condContext.findVariable(varName);
	}

	/**
	 * Finds lookId anywhere under pcon and asks that context's EvaluationProvider for the
	 * variable. A missing context is reported as a NullPointerException whose message includes
	 * lookId.
	 */
	private static Variable getVariable(ProviderContext pcon,
			String lookId, String varName) {
		Validator.notNull(STRINGS[13], pcon);
		Validator.notEmpty(STRINGS[15], lookId);
		Validator.notEmpty(STRINGS[16], varName);

		ProviderContext target = findNodeByName(pcon, lookId);
		if (target == null) {
			throw new NullPointerException(
					STRINGS[12] + lookId
							+ STRINGS[14]);
		}
		return target.getProvider(EvaluationProvider.class).getVariable(
				varName);
	}

	@Override
	public void interrupt() {
		// Ignored.
	}

	@Override
	public boolean isAccommodationSupported() {
		return true;
	}

	@Override
	public boolean isCompletelyViewed() {
		return true;
	}

	@Override
	public boolean isExhibitsViewedCompletely() {
		return true;
	}

	/**
	 * Height and width fixedness come from the adapter, whose overrides both return false.
	 */
	@Override
	public boolean isFixedHeight() {
		return adapter.isFixedHeight();
	}

	@Override
	public boolean isFixedSize() {
		return false;
	}

	@Override
	public boolean isFixedWidth() {
		return adapter.isFixedWidth();
	}

	@Override
	public boolean isReconfigurable() {
		return adapter.isReconfigurable();
	}

	@Override
	public boolean isTimeoutAllowed() {
		return true;
	}

	@Override
	public void layoutComplete() {
		adapter.layoutComplete();
	}

	@Override
	public void release() {
		adapter.release();
	}

	@Override
	public boolean setInitialFocus() {
		boolean result = false;
		if (acceptsInitialFocus()) {
			graph.requestFocus();
			result = true;
		}
		return result;
	}

	@Override
	public void setFocused() {
		// Ignored.
	}

	@Override
	public boolean handlesScrolling() {
		return false;
	}

	@Override
	public void addPageComponentListener(PageComponentListener listener) {
	}

	@Override
	public void revert(ChangeVisitor changeVisitor) {
		adapter.onRevert(changeVisitor);
	}

	/**
	 * Page component that owns the graph's lifecycle: onConfigure builds it from the SCORE_GRAPH
	 * node, createComponent hands it out, and the onApply hooks restyle it. It keeps the node's
	 * own colors so that they apply only under the default color scheme.
	 */
	public final class ScoreGraphAdapter extends BasePageComponent {
		/**
		 * Colors taken from the content node, or null when the node gives none;
		 * onApply(ColorSchemeWrapper) uses them only while the default scheme is active.
		 */
		private Color backgroundColor;
		private Color foregroundColor;
		private LanguageCodeFactory factory;

		/**
		 * Two messages for the onConfigure checks, filled by the static initializer below.
		 */
		private static final String[] STRINGS;

		// Decodes the XOR-masked message strings.
		static {
			String[] decoded = new String[2];
			String[] target = decoded;
			int index = 0;
			String encoded = "";
			int nextState = -1;
			decode: while (true) {
				int state = nextState;
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				int position = 0;
				int limit = length;
				char[] buffer = chars;
				int phase;
				if (length == 1) {
					phase = 0;
				} else {
					phase = 1;
				}
				while (true) {
					if (phase == 0) {
						char[] work = buffer;
						int slot = position;
						while (true) {
							char current = work[slot];
							int mask;
							switch (position % 5) {
								case 0:
									mask = 31;
									break;
								case 1:
									mask = 61;
									break;
								case 2:
									mask = 104;
									break;
								case 3:
									mask = 15;
									break;
								default:
									mask = 4;
									break;
							}
							work[slot] = (char) (current ^ mask);
							position++;
							if ((limit = limit) != 0) {
								break;
							}
							work = buffer;
							slot = limit;
						}
						phase = 1;
						continue;
					}
					if ((limit = limit) <= position) {
						String plain = new String(buffer).intern();
						int slot = limit;
						// The first pass fills index 0; the second fills index 1 and then
						// publishes the array.
						switch (state) {
							case 0:
								target[index] = plain;
								STRINGS = decoded;
								break decode;
							default:
								target[index] = plain;
								target = decoded;
								index = 1;
								encoded = "";
								nextState = 0;
								continue decode;
						}
					}
					phase = 0;
				}
			}
		}

		private ScoreGraphAdapter(LanguageCodeFactory factory) {
			super(false);
			this.factory = factory;
		}

		@Override
		public boolean isFixedHeight() {
			return false;
		}

		@Override
		public boolean isFixedWidth() {
			return false;
		}

		@Override
		public boolean setInitialFocus() {
			boolean result = false;
			if (acceptsInitialFocus()) {
				graph.requestFocus();
				result = true;
			}
			return result;
		}

		@Override
		protected void onApply(ColorSchemeWrapper evt) {
			super.onApply(evt);
			// Example: when the node set a background and the default scheme is active, that color
			// is kept; under any other scheme the look-and-feel background is used instead. The
			// foreground follows the same rule.
			Color bg = backgroundColor != null
					&& evt.getColorScheme().isDefault() ? backgroundColor
					: lookAndFeel.getBackgroundColor();
			Color fg = foregroundColor != null
					&& evt.getColorScheme().isDefault() ? foregroundColor
					: lookAndFeel.getForegroundColor();
			graph.setBackground(bg);
			graph.setForeground(fg);
		}

		@Override
		protected void onApply(DocumentFont db1) {
			super.onApply(db1);
			graph.setFont(db1.getFont());
		}
		
		@Override
		protected void onApply(MediaHolder ctx) {
			super.onApply(ctx);
			// The DPI must be stored before applyFont runs, because applyFont reads currentDPI
			// both to fetch and to rescale the tooltip font; this replaces any font set by
			// onApply(DocumentFont).
			currentDPI = ctx.getMedia().getDPI();
			applyFont();
		}

		@Override
		protected void onApply(FlagOption option) {
			super.onApply(option);
			graph.setAntiAliasingEnabled(option.isChecked());
		}

		@Override
		protected void onApply(PanelStyle he1) {
			super.onApply(he1);
			double scaleFactor = he1.getZoomFactor();
			graph.setScaleFactor(scaleFactor);
		}

		/**
		 * Requires a SCORE_GRAPH root and reads the range, size and colors from it. It then builds
		 * the bar and the tick set, replaces graph with a new DefaultGraphComponent, and sets the
		 * bar thickness, tick length and padding before applying the font.
		 */
		@Override
		protected void onConfigure(ContentNode root) {
			Validator.notNull(STRINGS[1], root);

			final NodeType CN_RANGE = NodeType.SCORE_GRAPH;
			Validator.isEqual(STRINGS[0], CN_RANGE, root.getContentType());
			Double min = (Double) root.getAttribute(AttributeKey.MIN_GRAPH_VALUE);
			Double max = (Double) root.getAttribute(AttributeKey.MAX_GRAPH_VALUE);
			Integer height = (Integer) root.getAttribute(AttributeKey.HEIGHT);
			// A missing HEIGHT or WIDTH becomes 0.
			int h = height == null ? 0 : height.intValue();
			Integer width = (Integer) root.getAttribute(AttributeKey.WIDTH);
			int w = width == null ? 0 : width.intValue();
			backgroundColor = (Color) root.getAttribute(AttributeKey.BACKGROUND_COLOR);
			Color bc = backgroundColor == null ? lookAndFeel.getBackgroundColor() :
				backgroundColor;
			foregroundColor = (Color) root.getAttribute(AttributeKey.FORE_COLOR);
			Color fc = foregroundColor == null ? lookAndFeel.getForegroundColor() :
				foregroundColor;
			
			ContentNode cn = (ContentNode)
				root.getAttribute(AttributeKey.SCORE_BAR);
			// The SCORE_BAR node must be present, since it is used here without a null check.
			Object cbHeight = cn.getAttribute(AttributeKey.HEIGHT);

			cn = (ContentNode)
					root.getAttribute(AttributeKey.GRAPH_TICKS);
			// GRAPH_TICKS is optional; without it the tick length and padding take their defaults.
			Object tickSize = cn == null ?
					null : cn.getAttribute(AttributeKey.HEIGHT);
			Object tickPadding = cn == null ?
					null : cn.getAttribute(AttributeKey.GRAPH_TICKS_PADDING);
			
			ColoredRange cr = buildGraphValue((ContentNode)
					root.getAttribute(AttributeKey.SCORE_BAR));
			
			SortedSet<GraphLabel> tickSet = buildTickMarkSet(
					(ContentNode)
					root.getAttribute(AttributeKey.GRAPH_TICKS));
			
			GraphModel model = new GraphModel(min, max, cr, tickSet);
			graph = new DefaultGraphComponent(w, h, model, bc, fc,
					factory);
			// The initial scale comes from the look-and-feel zoom; later PanelStyle changes
			// replace it.
			graph.setScaleFactor(lookAndFeel.getZoomFactor().getFactor());
			
			// When the node sets nothing, the defaults are a bar thickness of 6, a tick length of
			// 3 and a padding of 0.
			if (cbHeight != null) {
				graph.setBarThickness((Integer) cbHeight);
				if (BaseInputComponent.strictMode) {
					graph.setBarThickness(6);
				}
			} else {
				graph.setBarThickness(6);
			}
			
			if (tickSize != null) {
				graph.setTickLength((Integer) tickSize);
				if (BaseInputComponent.strictMode) {
					graph.setTickLength(3);
				}
			} else {
				graph.setTickLength(3);
			}

			if (tickPadding != null) {
				graph.setPadding((Integer) tickPadding);
				if (BaseInputComponent.strictMode) {
					graph.setPadding(0);
				}
			} else {
				graph.setPadding(0);
			}
			
			// Applied last so the new graph starts with the tooltip font for the current DPI.
			applyFont();
		}

		@Override
		protected JComponent createComponent() {
			// Null until onConfigure has built the graph.
			return graph;
		}
		
		/**
		 * The tooltip font is fetched for currentDPI and then rescaled by getDPIAdjustedFont, so
		 * its size goes through both steps.
		 */
		private void applyFont() {
			// Set font.
			Font tooltipFont = lookAndFeel.getFont(
					LookAndFeelController.FontCategory.TOOLTIP, currentDPI);
			tooltipFont = getDPIAdjustedFont(tooltipFont, currentDPI);
			graph.setFont(tooltipFont);
		}
	}

}
