package vue.exam.core.ui.swing.components;

import com.vue.core.ui.event.BaseEvent;
import com.vue.core.ui.event.EventExecutor;
import com.vue.util.Pair;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import vue.exam.core.ui.events.TestDevelopmentEvents;
import vue.exam.core.ui.profile.Profile;
import vue.exam.core.ui.profile.Profile.ProfileSection;
import vue.exam.core.ui.profile.XmlProfileRepository;

/**
 * An example of the {@link AccommodationsPanel} over a candidate profile of an {@link XmlProfileRepository} file:
 * the panel's substitution tokens are the profile's values, each named by its section and field
 * (<code>USER.FIRST_NAME</code>). The panel's events add a token (a field that has no value yet), edit or remove
 * the selected token; after each change the profile is saved back to its file.
 * <p>
 * Start: <code>ProfileTokensExample PROFILEFILE PROFILENAME</code>.
 */
public class ProfileTokensExample implements EventExecutor<TestDevelopmentEvents>
{
	private final XmlProfileRepository repository = new XmlProfileRepository();
	private final File file;
	private final Profile profile;
	private final AccommodationsPanel panel;

	/**
	 * @param file the profile file
	 * @param name the name of the profile in the file
	 */
	public ProfileTokensExample(File file, String name)
	{
		Validator.notNull("file", file);
		this.file = file;
		profile = repository.openProfile(file, name);
		panel = new AccommodationsPanel(this);
		Map<String, String> tokens = new TreeMap<String, String>();
		for (ProfileSection section : ProfileSection.values())
		{
			for (Map.Entry<Enum<?>, String> value : profile.getValues(section).entrySet())
			{
				if (value.getValue() != null)
				{
					tokens.put(section + "." + value.getKey(), value.getValue());
				}
			}
		}
		panel.setTokens(tokens);
	}

	public AccommodationsPanel getPanel()
	{
		return panel;
	}

	@Override
	public void execute(BaseEvent<TestDevelopmentEvents> event)
	{
		Pair<String, String> selected = panel.getSelectedToken();
		switch ((TestDevelopmentEvents) event.getEventId())
		{
			case ADD_SUBSTITUTION_TOKEN_PREVUE:
				String name = askName();
				String value = name == null ? null : askValue(name, "");
				if (!StringUtil.isEmpty(value))
				{
					panel.addToken(name, value);
					save();
				}
				break;
			case EDIT_SUBSTITUTION_TOKEN_PREVUE:
			case EDIT_SUBSTITUTION_TOKEN:
				String newValue = selected == null ? null : askValue(selected.getLeft(), selected.getRight());
				if (!StringUtil.isEmpty(newValue))
				{
					panel.addToken(selected.getLeft(), newValue);
					save();
				}
				break;
			case REMOVE_SUBSTITUTION_TOKEN_PREVUE:
				if (selected != null)
				{
					panel.removeToken(selected.getLeft());
					save();
				}
				break;
		}
	}

	/** @return the name of the token to add, chosen among the fields that have no value; null when cancelled */
	protected String askName()
	{
		Map<String, String> tokens = panel.getTokenNameToValue();
		List<String> names = new ArrayList<String>();
		for (ProfileSection section : ProfileSection.values())
		{
			for (Enum<?> field : section.getFields())
			{
				if (!tokens.containsKey(section + "." + field))
				{
					names.add(section + "." + field);
				}
			}
		}
		return (String) JOptionPane.showInputDialog(panel, "Token", null, JOptionPane.QUESTION_MESSAGE, null, names.toArray(), null);
	}

	/** @return the new value of the token; null when cancelled */
	protected String askValue(String name, String value)
	{
		return (String) JOptionPane.showInputDialog(panel, name, null, JOptionPane.QUESTION_MESSAGE, null, null, value);
	}

	/** Writes the panel's tokens into the profile's fields (a field without a token has no value) and saves the profile. */
	private void save()
	{
		Map<String, String> tokens = panel.getTokenNameToValue();
		for (ProfileSection section : ProfileSection.values())
		{
			Map<Enum<?>, String> values = new LinkedHashMap<Enum<?>, String>();
			for (Enum<?> field : section.getFields())
			{
				values.put(field, tokens.get(section + "." + field));
			}
			profile.setValues(section, values);
		}
		repository.importProfile(file, profile);
	}

	/**
	 * Shows the panel over a profile.
	 * @param args the profile file and the name of the profile in it
	 */
	public static void main(final String[] args)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				JFrame frame = new JFrame(args[1] + " - " + args[0]);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.add(new ProfileTokensExample(new File(args[0]), args[1]).getPanel());
				frame.pack();
				frame.setVisible(true);
			}
		});
	}
}
