package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.Container;

/**
 * Locates the RestorableDialog that contains a component.
 */
public final class RestorableDialogLocator
{
	/** Do not instantiate. */
	private RestorableDialogLocator()
	{
	}

	/**
	 * Finds the restorable dialog enclosing the container.
	 * @param dialogLauncher component inside the dialog
	 * @return the dialog to anchor on
	 * @throws IllegalStateException if no enclosing dialog exists
	 * @pre dialogLauncher!=null
	 * @post $none
	 */
	public static RestorableDialog findDialog(
			final Container dialogLauncher)
	{
    	Validator.notNull(strings[1], dialogLauncher);

		final String containerName = dialogLauncher.getName(); /* for message */

		Container container = dialogLauncher;

		while (container != null &&
			  !RestorableDialog.class.isAssignableFrom(container.getClass()))
		{
			container = container.getParent();
		}

		if (null != container &&
			RestorableDialog.class.isAssignableFrom(container.getClass()))
		{
			return (RestorableDialog)container;
		}

		throw new IllegalStateException(containerName + strings[0]);
	}

	/**
	 * Encoded strings, decoded once when the class loads.
     */
    private static final String[] strings;
    static
    {
    	final String[] stringStore = new String[2];

    	stringStore[0] = decode("");
    	stringStore[1] = decode("");

    	strings = stringStore;
    }

    /**
     * Reverses the encoding of one string.
     * @param encoded string to decode.
     * @return the decoded, interned string.
     */
    private static String decode(final String encoded)
    {
        final char[] decodeCarrier = encoded.toCharArray();
        int index = 0;

        while (index < decodeCarrier.length)
        {
            final int key;

            switch (index % 5)
            {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 102;
                    break;
            }

            decodeCarrier[index] ^= key;
            ++index;
        }

        return new String(decodeCarrier).intern();
    }
}
