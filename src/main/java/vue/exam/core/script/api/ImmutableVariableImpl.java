/*
 * Wraps a Variable as a read-only view that forwards name, title, type label, value and response
 * identifier to it. Sub-variables are wrapped recursively in new instances on each request.
 */
package vue.exam.core.script.api;

import java.util.HashSet;
import java.util.Set;

import vue.exam.driver.control.evaluators.Variable;

/**
 * This is used to provide immutable variable data
 */
public final class ImmutableVariableImpl implements ImmutableVariable
{
	private final Variable proxy;
	/**
	 * Message for the IllegalArgumentException thrown when the wrapped Variable is null.
	 */
	private static final String strings;

	static
	{
		strings = unmask("");
	}

	/**
	 * Create a new variable
	 * 
	 * @param s The variable proxy
	 */
	public ImmutableVariableImpl(Variable s)
	{
		if (s == null)
		{
			throw new IllegalArgumentException(strings);
		}

		this.proxy = s;
	}

	/**
	 * Strings are stored XOR-masked with a five-character key.
	 */
	private static String unmask(String masked)
	{
		// Uses its own key, with the same k % 5 wrap-around and interning as the other wrappers.
		final int[] key = { 34, 60, 95, 49, 51 };
		char[] chars = masked.toCharArray();

		for (int k = 0; k < chars.length; k++)
		{
			chars[k] = (char) (chars[k] ^ key[k % 5]);
		}

		return new String(chars).intern();
	}

	@Override
	public String getName()
	{
		return proxy.getName();
	}

    @Override
    public ImmutableVariable getSubVariable(String name)
    {
        ImmutableVariable ii;

        Variable s;

        // Returns null when the proxy has no sub-variable of that name, and a new wrapper
        // otherwise; the outer conditional yields that same value in both branches.
        return (ii = (s = proxy.getSubVariable(name)) == null ? null : new ImmutableVariableImpl(s)) == null 
                ? 
                        null 
                : ii;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Set<ImmutableVariable> getSubVariables()
    {
        Set<ImmutableVariable> set = new HashSet<ImmutableVariable>();

        // The unchecked cast assumes the proxy's set holds only Variable objects. The wrappers do
        // not override equals, so the set keeps every one of them.
        for (Variable v : (Set<Variable>) proxy.getSubVariables())
        {
            set.add(new ImmutableVariableImpl(v));
        }

        return set;
    }

    public String getTitle()
    {
        return proxy.getTitle();
    }

    @Override
    public String getType()
    {
        // Exposes the type's label rather than the type object itself.
        return proxy.getType().getLabel();
    }

	@Override
	public Object objectValue()
	{
		return proxy.objectValue();
	}

    @Override
    public String getRespIdent()
    {
        return proxy.getRespIdent();
    }

	@Override
	public String valueAsString()
	{
		return proxy.valueAsString();
	}

}
