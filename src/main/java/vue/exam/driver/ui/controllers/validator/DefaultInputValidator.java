package vue.exam.driver.ui.controllers.validator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * Validator reading its rules from the attributes of the input validation node:
 * <ul>
 * <li>{@link AttributeKey#MAX}: the most characters the text may have (checked while typing, too);</li>
 * <li>{@link AttributeKey#MIN}: the fewest characters a final text must have;</li>
 * <li>{@link AttributeKey#VALUE}: a regular expression a final text must match; while typing the text must
 * be the start of a match.</li>
 * </ul>
 * Without a node (or attributes) every text is valid.
 */
public class DefaultInputValidator implements InputValidator
{
	private Integer maxLength;

	private Integer minLength;

	private Pattern pattern;

	@Override
	public void configure(final ContentNode validation)
	{
		this.maxLength = null;
		this.minLength = null;
		this.pattern = null;
		if (validation == null)
		{
			return;
		}
		this.maxLength = toInteger(validation.getAttribute(AttributeKey.MAX));
		this.minLength = toInteger(validation.getAttribute(AttributeKey.MIN));
		final Object regex = validation.getAttribute(AttributeKey.VALUE);
		if (regex != null && regex.toString().length() > 0)
		{
			this.pattern = Pattern.compile(regex.toString(), Pattern.DOTALL);
		}
	}

	private static Integer toInteger(final Object value)
	{
		if (value == null)
		{
			return null;
		}
		if (value instanceof Number)
		{
			return Integer.valueOf(((Number) value).intValue());
		}
		return Integer.valueOf(value.toString().trim());
	}

	@Override
	public boolean validate(final ValidationMode mode, final String text)
	{
		if (mode == null)
		{
			throw new IllegalArgumentException("mode must not be null");
		}
		final String value = text == null ? "" : text;
		final int length = value.codePointCount(0, value.length());
		if (this.maxLength != null && length > this.maxLength.intValue())
		{
			return false;
		}
		if (mode == ValidationMode.FINAL && this.minLength != null && length < this.minLength.intValue())
		{
			return false;
		}
		if (this.pattern == null)
		{
			return true;
		}
		final Matcher matcher = this.pattern.matcher(value);
		if (matcher.matches())
		{
			return true;
		}
		return mode == ValidationMode.INTERMEDIATE && matcher.hitEnd();
	}
}
