package vue.exam.driver.ui;

import java.util.List;

/**
 * This class serves as a null pattern (instead of null).
 * 
 */
final class NoOpReporter implements StringListConsumer {

	@Override
	public void accept(String aStr, List<String> aList) {

		// do nothing
	}

}
