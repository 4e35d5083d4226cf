package vue.exam.driver.ui.components.documentsearch;

/**
 * Utility class to focus the search field.
 */
class SearchFieldFocuser implements Runnable {
    final DocumentSearchPanel this$0;
    
     SearchFieldFocuser( DocumentSearchPanel this$0 ) { 
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        this$0.searchPatternField.requestFocusInWindow(); 
        this$0.searchPatternField.selectAll();
    }

}
