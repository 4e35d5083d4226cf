/*
 * Wraps one IntellimetricResult and exposes its scores and codes through IWSResponse. configure
 * must run first: it stores the first non-null result and sets a flag, and each getter checks that
 * flag, throwing IllegalStateException when it is unset, before forwarding to the stored result.
 */
package vue.exam.driver.control.evaluators.vantage;

import com.vantage.iws.IntellimetricResult;
import com.vue.util.Validator;

/** essay scoring response from iws . */
public final class IWSResponseImpl implements IWSResponse {
	
	
	private static final String[] strings;
	static {
		strings = new String[] { decode(""), decode("") };
	}

	/** XOR-decodes an obfuscated string literal. */
	private static String decode(final String encoded) {
		final char[] ch = encoded.toCharArray();
		int index = 0;
		while (index < ch.length) {
			// Each character is XORed with one of five key values picked by its position modulo 5,
			// so the key repeats every five characters.
			ch[index] ^= index % 5 == 0 ? 53 : index % 5 == 1 ? 56 : index % 5 == 2 ? 56 : index % 5 == 3 ? 32 : 85;
			index++;
		}
		return new String(ch).intern();
	}
	private boolean configured = false;
	private IntellimetricResult result = null;
	private void checkConfigured() {
		if (! configured ) {
			throw new IllegalStateException(strings[0]);
		}
	}
	/** configure intellimetricResult with its input */
	@Override
	public void configure(final IntellimetricResult result) {
		Validator.notNull(strings[1], result);
		
		// Later calls still reject null but keep the first result.
		if (! configured) {
			this.result = result;
			configured = true;
		}	
	}
	@Override
	public double[] getDimensionalScores() {
		checkConfigured();
		return result.getDimensionalScores();
	}
	@Override
	public String getEssayResponseID() {
		checkConfigured();
		return result.getEssayResponseID();
	}

	@Override
	public String getFlaggedCode() {
		checkConfigured();
		return result.getFlaggedCode();
	}
	@Override
	public double getHolisticScore() {
		checkConfigured();
		return result.getHolisticScore();
	}
	@Override
	public String getResultCode() {
		checkConfigured();
		
		return result.getResultCode();
	}

}
