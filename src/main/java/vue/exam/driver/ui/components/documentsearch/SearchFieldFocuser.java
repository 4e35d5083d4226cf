/*
 * Moves keyboard focus to the owning panel's search pattern field and selects all of its text, so
 * newly typed input replaces the old pattern.
 */
package vue.exam.driver.ui.components.documentsearch;

/**
 * Utility class to focus the search field.
 */
class SearchFieldFocuser implements Runnable {
    final DocumentSearchPanel panel;
    
     SearchFieldFocuser( DocumentSearchPanel panel ) { 
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.searchPatternField.requestFocusInWindow(); 
        panel.searchPatternField.selectAll();
    }

}
