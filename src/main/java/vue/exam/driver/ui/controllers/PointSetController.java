package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.util.ComputationalGeometry;
import vue.exam.driver.control.evaluators.ResponseCondition;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.HotspotArea;
import vue.exam.driver.control.items.HotspotResponse;
import vue.exam.driver.ui.OperatorConverter;
import vue.exam.driver.ui.ResponseMatch;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.HotSpotComponent;
import vue.exam.driver.ui.components.InputComponent;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.PointSetInput;

/**
 * Response controller for point-set interaction type
 *
 */
public final class PointSetController extends BaseResponseController<HotspotResponse> {
	private final Object						lock	= new Object();
	private final MessageDialogFactory			dialog;	
	private InputComponent			component;
	private final int							inputIndex;
	private final UserInterfaceController			session;
	private List<Point>							points	= new ArrayList<Point>();
	
	private static final Category log2 = Logger.getLogger(PointSetController.class);
	
	private static final String[] strings;
	static {
		String[] encoded = { "uJ'\026\012GCq\022\012CN\"S" /* 0: "Several areas " */, "rG4S\031TJ0S" /* 1: "The area " */,
			"\006F\"S\026I[q\022\026\006N#\026\031\006@7S" /* 2: " is not an area of " */,
			"\035\017?\034XV@8\035\014\006F\"S\025G]:\026\034\006I>\001XO[" /* 3: "; no point is marked for it" */,
			"\006I>\001XRG4S\013OA6\037\035\006_>\032\026R\017>\025X" /* 4: " for the single point of " */, "", "", "", "", "", "", "", "", "",
			"\177@$S\033GA?\034\014\006B0\001\023\006B>\001\035\006_>\032\026R\\q\034\026\006[9\032\013\006F%\026\025\010" }; // 14: "You cannot mark more points on this item."
		strings = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for(int i = 0, l = chars.length; i < l; i++) {
				chars[i] ^= (i % 5 == 0 ? 38 : i % 5 == 1 ? 47 : i % 5 == 2 ? 81 : i % 5 == 3 ? 115 : 120);
			}
			strings[n] = new String(chars).intern();
		}
	}
	
	/**
	 * Create a new instance and configure it with the given arguments
	 */
	public PointSetController(int responseId, int inputIndex, HotspotResponse model, PersistenceStore store,
			UserInterfaceController session, MessageDialogFactory dialog) {
		super(responseId, model, store);
		Validator.notNegative(strings[8], inputIndex);
		if (session == null)
			throw new IllegalArgumentException(strings[9]);
		Validator.notNull(strings[7], dialog);
		this.session = session;
		this.dialog	= dialog;
		this.inputIndex = inputIndex;
	}

	@Override
	protected boolean acceptsInput(InputEvent e) {
		final HotspotResponse model = getModel();
		synchronized (lock) {
			PointSetInput in = (PointSetInput) e.getInput();
			if (session.isEffectivelyEnabled()) {
				return false;
			}
			boolean selected = true;
			List<Point> difference = new ArrayList<Point>();
			if (in.getSize() > points.size()) {
				// added
				difference.addAll(in.getValue());
				difference.removeAll(points);
			} else {
				// removed
				difference.addAll(points);
				difference.removeAll(in.getValue());
				selected = false;
			}
			Point point = difference.get(0);
			final HotspotResponse response = getModel();
			if(true) {
				if (model.getMaxResponses() == 1) {
					PointSetInput single = selected ? new PointSetInput(point) : new PointSetInput();
					if (response.isValidInput(single)) {
						return false;
					} else {
						submitResponse(inputIndex, single);
					}
				} else if (in.getValue().size() > model.getMaxResponses()) {
					// input is too big! 
					dialog.createTextDialog(strings[14]).showAndWait();
					return false;
				} else if (response.isValidInput(in)) {
					return false;
				} else {
					submitResponse(inputIndex, in);
				}
			}
			String string = strings[11] + point.x + strings[13] + point.y;
			log2.info((selected ? strings[12] : strings[10]) + string);
			return true;
		} 
	}
	
	/**
	 * Extract a list of HotspotArea for the Rules/Feedback regions from the given rule set
	 */
	private List<HotspotArea> getRuleFeedback(ResponseRuleSet ruleSet) {
		List<HotspotArea> ruleAreas = new ArrayList<HotspotArea>(1);
		if(ruleSet != null) {
			List<ResponseMatch> matches = getResponseOperators(ruleSet);
			for(ResponseMatch match : matches) {
				ruleAreas.addAll(getModel().getAreasById(match.getAreaId()));
			}
		}
		return ruleAreas;
	}
	
	/**
	 * Returns all response operators that pertain to this controller 
	 * from the given rule set.
	 * @param ruleSet The ResponseRuleSet from which to draw response operators
	 * @return What it says it is
	 */
	private List<ResponseMatch> getResponseOperators(ResponseRuleSet ruleSet) {
		List<ResponseCondition> conditions = ruleSet.getCorrectConditions(getModel());
		
		if(conditions.isEmpty()) {
		    conditions = ruleSet.getCorrectConditions();
		}		
		
		List<ImmutableResponseOperator> operators = new ArrayList<ImmutableResponseOperator>(0);
		for(ResponseCondition condition : conditions) {
			operators.add(condition.getResponseOperator());
		}
		
		OperatorConverter converter = new OperatorConverter();				
		List<ResponseMatch> matches = new ArrayList<ResponseMatch>();
		for(ImmutableResponseOperator operator : operators) {
			matches.addAll(converter.convert(operator));
		}
		
		return matches;
	}
	
	@Override
	protected void onEditableChanged(boolean editable) {
		synchronized (lock) {
			if(null != component) {
				component.setEnabled(editable);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setUpComponents(ContentComponent[] components) {
		synchronized(lock) {
			component = (InputComponent) components[inputIndex];
			component.addListener(this);
			points = getModel().getPoints();
			component.setInputDescriptor(new PointSetInput(points));
			component.setEnabled(isEditable());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void show() {
		try { // ensure this method doesn't fail if setComponents(...) has not been called yet!
			synchronized(lock) {
				component = null;
			}
		} catch (Exception e) {
			// swallow 
		}
	}

	@Override
	public void applyRules(ResponseRuleSet ruleSet, boolean warn) {
		if (ruleSet == null)
			return;
		List<ResponseMatch> responseOperators = getResponseOperators(ruleSet);
		if(responseOperators.isEmpty()) {
			// No response operators apply, maybe pick a random answer
			if(warn || getModel().isAutoFillEnabled()) {
				setValue(getModel().pickRandomAreaIds());
			}
			return;
		}
		//compute minimum number of points needed to satisfy
		Set<String> areasSet = new HashSet<String>();
		// add areas one-by-one to satisfy correct condition
		HotspotResponse model = getModel();
		for(ResponseMatch match : responseOperators) {
			if(match.getResponseIdentifier().equals(model.getId())) {
				areasSet.add(match.getAreaId());
			}			
		}

		//clear the independent points and put them in correct areas
		points.clear();
		submitResponse(inputIndex, new PointSetInput());

		List<HotspotArea> emptyAreas = new ArrayList<HotspotArea>(model.getAreas());
		int maxPoints = model.hasMaxResponses() 
				? verbose ? areasSet.size() : model.getMaxResponses()
				: areasSet.size();
		for(String areaId : areasSet) {
			if(points.size() < maxPoints)  {
				HotspotArea area = model.getAreasById(areaId).get(0);
				emptyAreas.remove(area);
				addPointInShape(area);
			} else {
				break;
			}
		}
		for(int i = 0; i < model.getMinResponses() - areasSet.size(); i++) {
			addPointInShape(emptyAreas.get(i));
		}
		
		submitResponse(inputIndex, new PointSetInput(points));
	}
	
	/**
	 * Adds a point inside the given area (if possible).  For
	 * polygons we use a single point found inside the polygon,
	 * otherwise we pick random points from the bounds until one
	 * lies inside the shape.
	 * 
	 * @param area
	 */
	private void addPointInShape(HotspotArea area) {
		Point point = null;
		Shape shape = area.getShape();
		Rectangle bounds = shape.getBounds();
		boolean inShape = false;
		if (shape instanceof Polygon) {
			// fixme: This works only for simple polygons; need to design a better
			// algo to choose a point that works for *all* polygons...
			point = ComputationalGeometry
					.findSinglePointInsideSimplePolygon((Polygon) shape);
			inShape = true;
		}
		while (!inShape) {
			double randomX = Math.random() * (double) bounds.width;
			double randomY = Math.random() * (double) bounds.height;
			point = new Point(bounds.x + (int) randomX,
					bounds.y + (int) randomY);
			inShape = shape.contains(point);
		}
		points.add(point);
	}

	@Override
	public void clearRules(ResponseRuleSet ruleSet, boolean warn) {
		if (ruleSet == null)
			return;
		List<ResponseMatch> responseOperators = getResponseOperators(ruleSet);
		if(responseOperators.isEmpty()) {
			// No response operators apply, maybe pick a random answer
			if(warn || getModel().isAutoFillEnabled()) {
				setValue(getModel().pickRandomAreaIds());
			}
			return;
		}
		Collection<String> badAreas = new ArrayList<String>();
		for(ResponseMatch match : responseOperators) {
			String id = match.getAreaId();
			badAreas.add(id);
		}

		//clear the independent points and put them in correct areas
		points.clear();
		submitResponse(inputIndex, new PointSetInput());

		List<HotspotArea> areas = getModel().getAreas();
		//now find enough good areas to use
		List<String> goodAreas = new ArrayList<String>();
		Map<String,HotspotArea> areaIDtoArea = new HashMap<String,HotspotArea>();
		for(HotspotArea area : areas) {
			String areaName = area.getName();
			if(!badAreas.contains(areaName) && !goodAreas.contains(areaName)) {
				goodAreas.add(areaName);
				areaIDtoArea.put(areaName, area);
			}
		}
		if(goodAreas.size() != 0) {
			for(int i = 0; i < getModel().getMinResponses(); i++) {
				String areaID = goodAreas.get(i%goodAreas.size());
				HotspotArea area = areaIDtoArea.get(areaID);
				addPointInShape(area);
			}
		}

		submitResponse(inputIndex, new PointSetInput(points));
	}

	@Override
	public void setMode(ViewMode newMode, ResponseRuleSet set) {		
		switch (newMode) {
		case FEEDBACK:
			if (!verbose) {
				break;
			}
		case RULES:
			setRules(set);
			break;
		default:
			// no op
		}
	}
	

	@Override
	public void setRules(ResponseRuleSet set) {
		HotSpotComponent hotspot = (HotSpotComponent) component;
		hotspot.showRegions(getModel().getAreas())
				.highlightRegions(getRuleFeedback(set));
	}

	@Override
	public void setInput(int index, InputDescriptor input) {
		synchronized(lock) {
			if(inputIndex != index) {
				throw new IllegalArgumentException(strings[6] + index);
			} else if(input == null) {
				throw new IllegalArgumentException(strings[5]);
			}
			points = ((PointSetInput) input).getValue();
			getModel().setPoints(points);
			if(null != component) {
				component.setInputDescriptor(input);
			}
		}
	}

	@Override
	public String getContent() {
		return ""; //$NON-NLS-1$
	}

	public void setValue(String value) {
		points.clear();
		submitResponse(inputIndex, new PointSetInput());
		String[] areas = value.split(";"); //$NON-NLS-1$
		List<String> areaIDs = Arrays.asList(areas);
		HotspotResponse model = getModel();
		if(!model.allowsMultiple() && areaIDs.size() > 1) {
			log2.error(strings[0] + areaIDs + strings[4] + model.getId());
			return;
		}
		List<HotspotArea> emptyAreas = new ArrayList<HotspotArea>(getModel().getAreas());
		for(String areaID : areaIDs) {
			List<HotspotArea> areaList = getModel().getAreasById(areaID);
			if(!areaList.isEmpty()) {
				HotspotArea area = areaList.get(0); 
				emptyAreas.remove(area);
				addPointInShape(area);
			} else {
				log2.error(strings[1] + areaID + strings[2] + getModel().getId() + strings[3]);
			}
		}
		submitResponse(inputIndex, new PointSetInput(points));
	}
}
