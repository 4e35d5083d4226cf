package vue.exam.driver.control.evaluators;

/**
 * Whether the correct conditions of an item hold for a response.
 * 
 * @see ResponseRuleSet#correctConditionsMetForResponse(String)
 */
public enum CorrectState {
	/** The item has no correct condition. */
	CORRECT_CONDITIONS_NA,
	/** A correct condition holds. */
	CORRECT_CONDITIONS_MET,
	/** No correct condition holds. */
	CORRECT_CONDITIONS_NOT_MET
}
