/*
 * Keeps one editable text in a StringBuffer and changes it only through IncrementalStringInput
 * edits, each of which applies itself to that buffer. setText replaces everything with two edits:
 * a deletion over the current length, then an insertion at position 0. applyDescriptor accepts
 * either a single edit or a CompoundInput and sends each edit to applyInput in the compound's
 * iteration order.
 */
package vue.exam.driver.control.sequencing;

import java.util.Iterator;

import vue.exam.driver.ui.inputs.CompoundInput;
import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.InputDescriptor;

public final class IncrementalTextBuffer
{

	/**
	 * Creates a new IncrementalTextBuffer.
	 */
	public IncrementalTextBuffer()
	{}


	public String getText()
	{
		return this.buffer.toString();
	}


	public void setText(String p_sText)
	{
		// The deletion spans from 0 to the current length, so the buffer is emptied first; with a
		// null argument nothing is inserted and the text stays empty.
		applyInput(new IncrementalStringInput(0, this.buffer.length(), null, IncrementalStringInput.InputChangeType.DELETION));
		if (p_sText != null)
			applyInput(new IncrementalStringInput(0, p_sText.length(), p_sText, IncrementalStringInput.InputChangeType.INSERTION));
	}


	public void applyDescriptor(InputDescriptor p_tpInput)
	{
		if (p_tpInput == null)
		{
			throw new IllegalArgumentException(strings[1]);
		}
		if (p_tpInput instanceof IncrementalStringInput)
		{
			applyInput((IncrementalStringInput) p_tpInput);
		}
		else
		if (p_tpInput instanceof CompoundInput)
		{
			CompoundInput l_tpInput = (CompoundInput) p_tpInput;
			// Each member is cast to IncrementalStringInput, so a compound holding any other type
			// throws ClassCastException at that member, after the members before it have already
			// changed the buffer.
			for (Iterator l_iterator = l_tpInput.iterator(); l_iterator.hasNext();)
			{
				IncrementalStringInput l_iStringInput = (IncrementalStringInput) l_iterator.next();
				applyInput(l_iStringInput);
			}

		}
		else
		{
			// Any descriptor that is neither a single string edit nor a compound is rejected, and
			// the buffer is left unchanged.
			throw new IllegalArgumentException(strings[0]);
		}
	}


	public void applyInput(IncrementalStringInput p_iStringInput)
	{
		p_iStringInput.apply(this.buffer);
	}

	/**
	 * Every edit from setText, applyDescriptor and applyInput goes into this one buffer, and
	 * getText returns a new String copy of it.
	 */
	private final StringBuffer buffer = new StringBuffer();
	private static final String strings[];

	// Decodes the obfuscated message strings of this class.
	static
	{
		String[] l_asEncoded = { "", "" };
		String[] l_asDecoded = new String[l_asEncoded.length];
		for (int l_iIndex = 0; l_iIndex < l_asEncoded.length; l_iIndex++)
		{
			char[] l_acChars = l_asEncoded[l_iIndex].toCharArray();
			int l_iPos = 0;
			while (l_iPos < l_acChars.length)
			{
				int l_iKey;
				switch (l_iPos % 5)
				{
				case 0:
					l_iKey = 73;
					break;
				case 1:
					l_iKey = 90;
					break;
				case 2:
					l_iKey = 88;
					break;
				case 3:
					l_iKey = 52;
					break;
				default:
					l_iKey = 72;
					break;
				}
				l_acChars[l_iPos] = (char) (l_acChars[l_iPos] ^ l_iKey);
				l_iPos++;
			}
			l_asDecoded[l_iIndex] = new String(l_acChars).intern();
		}
		strings = l_asDecoded;
	}
}
