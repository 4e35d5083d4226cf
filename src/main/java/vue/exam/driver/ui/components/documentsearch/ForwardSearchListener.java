/*
 * Handles the action that searches toward the end of the document. It logs the pattern currently
 * typed in the owning panel's search field, stores the forward direction on the panel's shared
 * search info, and only then calls notifySearch, so the direction is already in place when the
 * search starts.
 */
package vue.exam.driver.ui.components.documentsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * set the forward indicator and search.
 */
class ForwardSearchListener implements ActionListener {
    final DocumentSearchPanel panel;

    ForwardSearchListener(final DocumentSearchPanel panel) { this.panel = panel; }


    @Override
    public void actionPerformed(ActionEvent e) {
        DocumentSearchPanel.LOG.info( String.format( strings[0], 
                strings[1], 
                panel.searchPatternField.getText() ) );
        // Overwrites whatever direction the previous search used.
        panel.searchInfo.setSearchDirection(DocumentSearchInfo.SearchDirection.FORWARD);
        panel.notifySearch();
    }

    private static final String[] strings;
    // Decodes the obfuscated strings with a rotating XOR key.
    static {
        String[] temp = { "", "" };
        for (int n = 0; n < temp.length; n++) {
            char[] cs = temp[n].toCharArray();
            int i = 0;
            while (i < cs.length) {
                int key;
                // The key cycles with the character position, so index 5 uses the same key, 52, as
                // index 0.
                switch (i % 5) {
                case 0: key = 52; break;
                case 1: key = 59; break;
                case 2: key = 110; break;
                case 3: key = 17; break;
                default: key = 105; break;
                }
                cs[i] = (char) (cs[i] ^ key);
                i++;
            }
            temp[n] = new String(cs).intern();
        }

        strings = temp;
    }

}
