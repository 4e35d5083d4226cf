/*
 * Drives the panel of ProfileTokensExample over a real profile file. Its dialog methods are
 * overridden to return fixed answers, and its toolbar's first three buttons are clicked in turn
 * with a row selected before each edit and removal. The test then checks the table's row count and
 * the values saved for the profile in the file.
 */
package vue.exam.core.ui.swing.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.core.ui.profile.Profile.ProfileSection;
import vue.exam.core.ui.profile.Profile.UserField;
import vue.exam.core.ui.profile.XmlProfileRepository;

/**
 * The accommodations panel's add, edit and remove buttons change the tokens of its table and the saved profile.
 */
public class ProfileTokensExampleTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theTokenButtonsChangeTheTableAndTheSavedProfile() throws Exception {
		File file = folder.newFile("profiles.xml");
		// Seeds the file with one profile, sample, whose USER section holds only a first and a
		// last name, so the table starts with two rows.
		Files.write(file.toPath(), ("<profiles><profile name=\"sample\"><USER><FIRST_NAME>Ada</FIRST_NAME>"
				+ "<LAST_NAME>Lovelace</LAST_NAME></USER></profile></profiles>").getBytes(StandardCharsets.UTF_8));
		// askName always names USER.CITY; askValue answers London for that token and Byron for any
		// other, so the edit below sets the last name to Byron.
		ProfileTokensExample example = new ProfileTokensExample(file, "sample") {
			@Override
			protected String askName() {
				return "USER.CITY";
			}

			@Override
			protected String askValue(String name, String value) {
				return name.equals("USER.CITY") ? "London" : "Byron";
			}
		};
		AccommodationsPanel panel = example.getPanel();
		assertEquals("no time limit adjustment at first", 0, panel.getTimeLimitAdjustment());
		AbstractButton[] buttons = new AbstractButton[3];
		for (int i = 0; i < buttons.length; i++) {
			// The panel's last child is taken as the toolbar, and its first three components as
			// the buttons used below: add, edit and remove.
			buttons[i] = (AbstractButton) ((JToolBar) panel.getComponent(panel.getComponentCount() - 1)).getComponent(i);
		}

		buttons[0].doClick();
		select(panel, "USER.LAST_NAME");
		buttons[1].doClick();
		select(panel, "USER.FIRST_NAME");
		buttons[2].doClick();
		// No row's token equals null, so this selects nothing and only waits for the event thread
		// to finish earlier updates.
		select(panel, null);

		// Two seeded rows plus the added city minus the removed first name leaves 2.
		assertEquals(2, panel.tokenTable.getRowCount());
		// Reading the file afresh shows that each button also saved the profile.
		Map<Enum<?>, String> saved = new XmlProfileRepository().openProfile(file, "sample").getValues(ProfileSection.USER);
		assertEquals("London", saved.get(UserField.CITY));
		assertEquals("Byron", saved.get(UserField.LAST_NAME));
		assertNull(saved.get(UserField.FIRST_NAME));
	}

	/** Selects the token's row once the table shows the panel's tokens. */
	private static void select(final AccommodationsPanel panel, final String token) throws Exception {
		// invokeAndWait runs on the event dispatch thread and returns only after it, so table
		// updates queued by the clicks are done before the search.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				for (int row = 0; row < panel.tokenTable.getRowCount(); row++) {
					// Column 0 holds the token name; every matching row is selected in turn, so
					// with duplicates the last one wins.
					if (panel.tokenTable.getValueAt(row, 0).equals(token)) {
						panel.tokenTable.setRowSelectionInterval(row, row);
					}
				}
			}
		});
	}
}
