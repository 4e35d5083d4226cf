package vue.exam.core.content;

/**
 * The kinds of node of the exam content model. A repository names them by their constant names.
 */
public enum NodeType {
	AND_OBJECTS,
	APPLICATION,
	ASSESSMENT(true, true),
	BLOCK,
	BUTTON,
	CANDIDATE_PHOTO,
	/** A content balancer that places case-study sections between two positions ({@code CaseStudyOrdering}). */
	CASE_STUDY_CONTENT_BALANCER,
	CHEATING_OCCURRED_OPERATOR,
	CHECK_BOX,
	CLASS_FILTER,
	COLUMN,
	CONDITIONAL_PASS_FAIL_GRADE_EVALUATION,
	COUNT_RULE,
	CUSTOM_RESOURCE_CONTAINER,
	DATA_TABLE,
	DELAY_RULE,
	DROP_DOWN_ITEM,
	DROP_DOWN_OPTION,
	EQUALITY_OPERATOR,
	ESSAY_ITEM,
	ESSAY_TEXT_AREA,
	EVALUATION,
	EXAM_SEARCH_STRATEGY,
	FILTERED_LIST_ITEM,
	FLAG_ITEM,
	GRAPH_TICKS,
	GREATER_THAN_OPERATOR,
	HIGHLIGHT_DECORATION,
	HOT_SPOT_COMPONENT,
	HTML_PANEL,
	IDENT_FILTER,
	IRT_EVALUATION,
	ITEM,
	IWS_RESPONSE_ACTION,
	LEGACY_EXTERNAL_ITEM,
	LESS_THAN_OPERATOR,
	LOCK_RESPONSE,
	LOGICAL_OPERATOR,
	MATERIAL_BUTTON,
	MULTIPLE_CHOICE_ITEM,
	NOT_OBJECTS,
	OBJECTS_CONDITION,
	OBJECT_BANK(true, false),
	ORDERED_LIST_ITEM,
	OR_OBJECTS,
	OUTCOMES_ITEMSTATE,
	OUTCOMES_METADATA,
	OUTCOMES_SCORED,
	PAGE,
	PDF,
	PERCENTAGE_CONTENT_BALANCER,
	PLUGIN_RESPONSE_COMPONENT,
	PLUGIN_UI_COMPONENT,
	RADIO_BUTTON,
	REFERENCE,
	RESPONSE_CONDITION,
	RESPONSE_LOCKED_OPERATOR,
	RESPONSE_RULE_SET,
	RESPONSE_STATE_ACTION,
	RESPONSE_STATE_CONDITION,
	RESPONSE_STATE_RULE_SET,
	ROW,
	SCANNED_RESPONSE_ITEM,
	SCORE_BAR,
	SCORE_GRAPH,
	SECTION(true, true),
	SELECTION_TABLE,
	SET_VARIABLE_ACTION,
	SHORT_RESPONSE_ITEM,
	/** A read-only spreadsheet (a support file) shown as material ({@code SpreadsheetMaterialComponent}). */
	SPREADSHEET_MATERIAL,
	SPREADSHEET_RESPONSE_ITEM,
	SUPPORT_FILE,
	TABBED_WINDOW,
	TEXT,
	TEXT_FIELD,
	UNANSWERED_OPERATOR,
	VARIANCE_RULE,
	VIDEO_RESPONSE_COMPONENT,
	VIDEO_RESPONSE_ITEM,
	WEB_RESPONSE_ITEM,
	WEIGHTED_SUM_OF_SCORES_EVALUATION,
	ZOOMORPHIX_2D_MODEL,
	ZOOMORPHIX_3D_MODEL,
	/** An accommodation action: shows the content larger ({@code vue.exam.driver.ui.accommodation.ZoomAction}). */
	ZOOM_ACTION;

	private final boolean traverseOnLoad;
	private final boolean translateOnLoad;
	private final String label;

	NodeType() {
		this(false, false);
	}

	NodeType(boolean traverseOnLoad, boolean translateOnLoad) {
		this.traverseOnLoad = traverseOnLoad;
		this.translateOnLoad = translateOnLoad;
		StringBuilder text = new StringBuilder();
		for (String word : name().split("_")) {
			if (word.length() > 0) {
				text.append(word.charAt(0)).append(word.substring(1).toLowerCase());
			}
		}
		this.label = text.toString();
	}

	/**
	 * Returns whether the children of a node of this type are traversed when the content is loaded.
	 */
	public boolean traverseOnLoad() {
		return traverseOnLoad;
	}

	/**
	 * Returns whether a node of this type is translated into a runtime context when the content is loaded.
	 */
	public boolean translateOnLoad() {
		return translateOnLoad;
	}

	/**
	 * Returns the readable label of the type, the constant name in camel case (e.g. "CustomResourceContainer").
	 */
	public String getLabel() {
		return label;
	}
}
