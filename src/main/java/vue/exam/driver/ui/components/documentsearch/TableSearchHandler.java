/*
 * Finds and highlights, one at a time, the table cells whose trimmed text contains the search
 * pattern as literal, case-insensitive text. Cells carry a flat index, row times column count plus
 * column, where the first header row is row 0 and view-order data row i is row i + 1.
 * highlightMatch resets state on a new search, then searchForward or searchBackward ask a find
 * method for the nearest index beyond matchIndex. showMatch moves the highlight there before
 * matchIndex changes, and the last search info and color are kept so the highlight can be removed
 * later.
 */
package vue.exam.driver.ui.components.documentsearch;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.module.core.ui.components.SortableTableComponent;
import com.vue.exam.module.core.ui.components.sortabletable.SortableTable;
import com.vue.exam.module.core.ui.components.sortabletable.SortableTableModel;
import com.vue.exam.module.ui.markup.MarkupRegion;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTabbedPane;

/**
 * This search handler works with a table
 */
public final class TableSearchHandler implements SearchResultHandler {

    /**
     * Checks the panel with Validator.notNull before keeping it; every later lookup goes through
     * this panel's table.
     */
    public TableSearchHandler(SortableTableComponent.ComponentPanel panel) {
        Validator.notNull( strings[1], panel );

        this.panel = panel;;        
    }
    
    /**
     * @see SearchResultHandler#highlightMatch
     */
    @Override
    public boolean highlightMatch(
        DocumentSearchInfo searchInfo,
        Color highlightColor ) {
            
        // A new search forgets the previous match so either direction starts from its end of the
        // table; clearHighlight runs before highlightColor is replaced, so the old highlight is
        // removed in the color it was drawn with.
        if( searchInfo.isNewSearch() ) {
            clearHighlight();
            matchIndex = - 1;
            matchViewIndex = - 1;
            searchInfo.setNewSearch(false);
        }
        
        this.searchInfo = searchInfo;
        this.highlightColor = highlightColor;
        
        // Any direction other than FORWARD, including null, searches backward.
        if( DocumentSearchInfo.SearchDirection.FORWARD.equals( 
            searchInfo.getSearchDirection() ) ) {
                
            return searchForward();
            
        } else {
        
            return searchBackward();
        }
    }
    
    /**
     * @see SearchResultHandler#clearHighlight
     */
    @Override
    public void clearHighlight() {
        // Only a stored match has a highlight to remove; its one-cell region is rebuilt from the
        // flat index.
        if( matchIndex > -1 ) {
            MarkupRegion currentRegion =  regionAt( matchIndex );
            panel.removeHighlight( highlightColor, currentRegion );
        }
        matchIndex = -1;
        matchViewIndex = -1;
    }
    
    /**
     * Look for the next match.
     * 
     * @return - True if there is a match.
     */
    private boolean searchForward() {
        // showMatch runs before matchIndex is updated because it reads the old index to take the
        // previous highlight off; on a miss the current match stays highlighted.
        final int index = findForwardMatch( searchInfo, matchIndex );
        if( index >= 0 ) {

            showMatch( index );
            matchIndex = index;
            matchViewIndex = convertIndex(matchIndex);
            return true;
        }
        return false;
    }

    /**
     * Converts a cell index below the header row to its model offset position.
     */
    private int convertIndex(int matchIndex) {
        // Header-row indices (below the column count) pass through unchanged; for data cells the
        // offset past the header row goes to getModelOffsetPosition and its result is returned as
        // is. With 4 columns, index 2 returns 2, while index 9 returns getModelOffsetPosition(5).
        int matchViewIndex = matchIndex;
        if(matchIndex >= panel.getTable().getColumnCount()) {
            matchViewIndex = panel.getTable().getModelOffsetPosition(matchIndex-panel.getTable().getColumnCount());
        }
        return matchViewIndex;
    }

    /**
     * Look for the previous match.
     * 
     * @return - True if there is a match.
     */
    private boolean searchBackward() {
        // Same order as searchForward: the highlight moves first, then both indices are updated.
        final int index = findBackwardMatch( searchInfo, matchIndex );
        if( index >= 0 ) {
            showMatch( index );
            matchIndex = index;
            matchViewIndex = convertIndex(matchIndex);
            return true;
        }
        return false;
    }
    

    /**
     * Highlights the given cell and scrolls it into view.
     */
    private void showMatch(int matchIndex ) {

        // Brings the tab holding the table to the front before highlighting.
        focusTabbedPane();

        // The previous highlight is removed at two positions: the stored flat index, and the
        // position getViewOffsetPosition derives back from the stored converted index.
        if( this.matchIndex >= 0 ) {

            MarkupRegion currentRegion = regionAt( this.matchIndex );
            panel.removeHighlight( highlightColor, currentRegion );
            int viewMatchIndex = matchViewIndex;

            if(viewMatchIndex >= panel.getTable().getColumnCount()) {
                viewMatchIndex = panel.getTable().getViewOffsetPosition(matchViewIndex-panel.getTable().getTableModel().getColumnCount());
            }
            MarkupRegion newRegion = regionAt( viewMatchIndex );
            panel.removeHighlight( highlightColor, newRegion );
        }


        // The new cell is highlighted as a one-cell region, then its row and column come from the
        // converted index; with 4 columns, a converted index of 9 gives row 2, column 1.
        MarkupRegion currentRegion = regionAt( matchIndex );
        panel.addHighlight( highlightColor, currentRegion );
        int index = convertIndex(matchIndex);
        final int columnCount = panel.getTable().getColumnCount();
        final int rowIndex = index / columnCount;
        final int colIndex = index % columnCount;
        final Rectangle cellBounds =
                panel.getTable().getCellRect( rowIndex, colIndex, true );


        // The scroll target starts at the cell's corner moved down by one row height.
        final Rectangle scrollVisible =
            new Rectangle(  (int)cellBounds.getX(),
                    (int)cellBounds.getY() + panel.getTable().getRowHeight(),
                    (int)cellBounds.getHeight(),
                    (int)cellBounds.getWidth() );

        // scroll twice, waiting for Swing before each attempt
        UserInterfaceUtilities.waitForSwing();
        panel.scrollRectToVisible( scrollVisible );
        UserInterfaceUtilities.waitForSwing();
        panel.scrollRectToVisible( scrollVisible );
    }

    /**
     * Look for the next match.
     * @param searchInfo - The search info for this search.
     * @param prevIndex - the previous matched index.
     * @return the index -1 if not index is not found.
     */
    private int findForwardMatch( DocumentSearchInfo searchInfo,
                                  int prevIndex ) {
                                      
        // Scans the header row, then data rows in view order, each read through
        // convertRowIndexToModel, left to right, so indices rise monotonically and the first match
        // above prevIndex is the nearest later one. With 3 columns and prevIndex 4 (data row 0,
        // column 1), a match in data row 0, column 2 returns 5.
        final String searchPattern = searchInfo.getSearchPattern();

        final SortableTable table = panel.getTable();
        final SortableTableModel tableModel = table.getTableModel();
        final List headerRowData = tableModel.getHeaderRowData();
        List modelData = null;
        int startRowIndex = 0;
        
        // Only the first entry of the header data is searched, as row 0.
        if( headerRowData.size() > 0 ) {
            final SortableTableModel.TableRowData rowData =
                (SortableTableModel.TableRowData)headerRowData.get( 0 );
                
            final List rowColData = rowData.getColumnData();
            for( int j = 0; j < rowColData.size(); j++ ) {
                final SortableTableModel.TableColumnData colData =
                    (SortableTableModel.TableColumnData)rowColData.get( j );
                
                // Content is trimmed, and everything matching strings[0], used as a regular
                // expression, is removed before matching.
                String contentData = colData.getContent().trim();
                contentData = contentData.replaceAll(strings[0], "");

                // Pattern.quote makes regex characters in the user's text literal; an empty
                // pattern finds a match in every cell.
                final Pattern searchRegex = Pattern.compile(    
                    Pattern.quote( searchPattern ),
                    Pattern.CASE_INSENSITIVE );
                                
                final Matcher matcher = 
                    searchRegex.matcher( contentData );
                
                final boolean matched = matcher.find();
                if( matched ) {                        
                    final int index =
                        cellIndex( 
                            tableModel.getColumnCount(), 
                            0, 
                            j );
                            
                    if( prevIndex < index ) {
                        return index;
                    }
                }
            }
        }
        modelData = tableModel.getRowData();
            
            
        for( int i = 0; i < tableModel.getRowCount(); i++ ) {
                
            final SortableTableModel.TableRowData rowData =
                (SortableTableModel.TableRowData)modelData.get(
                table.convertRowIndexToModel(i) );
                
            final List rowColData = rowData.getColumnData();
            for( int j = 0; j < rowColData.size(); j++ ) {
                final SortableTableModel.TableColumnData colData =
                    (SortableTableModel.TableColumnData)rowColData.get( j );
                
                String contentData = colData.getContent().trim();
                contentData = contentData.replaceAll(strings[0], "");

                final Pattern searchRegex = Pattern.compile(    
                    Pattern.quote( searchPattern ),
                    Pattern.CASE_INSENSITIVE );
                                
                final Matcher matcher = 
                    searchRegex.matcher( contentData );
                
                final boolean matched = matcher.find();
                if( matched ) {
                    final int index =
                        cellIndex( 
                            tableModel.getColumnCount(), 
                            startRowIndex 
                                + i + 1,     // data rows follow the header row
                            j );
                            
                    if( prevIndex < index ) {
                        return index;
                    }
                }
            }
        }
        // -1 when no cell after prevIndex matches; the search does not wrap back to the top.
        return -1;
    }
    
    /**
     * @return The markup region for the given cell index.
     */
    private MarkupRegion regionAt( int matchIndex ) {
        // The region spans exactly one position, the converted index.
        int modelIndex = convertIndex(matchIndex);
        return new MarkupRegion( modelIndex, modelIndex + 1 );
    }
    
    /**
     * Look for the previous match.
     * @param searchInfo - The search info for this search.
     * @param prevIndex - the previous matched index.
     * @return the index -1 if not index is not found.
     */
    private int findBackwardMatch( DocumentSearchInfo searchInfo,
                                  int prevIndex ) {
        
        final String searchPattern = searchInfo.getSearchPattern();
        final int startRowIndex = 0;;
        
        final SortableTable table = panel.getTable();
        final SortableTableModel tableModel = table.getTableModel();
        
        // With no current match, start past the last possible index so every cell qualifies: 5
        // rows and 3 columns give 15 + 3 + 1 = 19, above the largest index 17 (data row 5, column
        // 2).
        if( prevIndex == -1 ) {
            prevIndex = tableModel.getRowCount() * tableModel.getColumnCount();
            prevIndex += tableModel.getColumnCount();
            prevIndex += 1;
        }
        
        final List headerRowData = tableModel.getHeaderRowData();
        
        final List modelData = tableModel.getRowData();
        
        // Walks data rows from the last view row upward and columns right to left, then the header
        // row, so indices fall monotonically and the first one below prevIndex is the nearest
        // earlier match.
        for( int i = tableModel.getRowCount() - 1; i >= 0; i-- ) {
                
            final SortableTableModel.TableRowData rowData =
                (SortableTableModel.TableRowData)modelData.get(
                table.convertRowIndexToModel(i) );
                
            final List rowColData = rowData.getColumnData();
            for( int j = rowColData.size() - 1; j >= 0; j-- ) {
                final SortableTableModel.TableColumnData colData =
                    (SortableTableModel.TableColumnData)rowColData.get( j );
                
                String contentData = colData.getContent().trim();
                contentData = contentData.replaceAll(strings[0], "");

                final Pattern searchRegex = Pattern.compile(    
                    Pattern.quote( searchPattern ),
                    Pattern.CASE_INSENSITIVE );
                                
                final Matcher matcher = 
                    searchRegex.matcher( contentData );
                
                final boolean matched = matcher.find();
                if( matched ) {
                    final int index =
                        cellIndex( 
                            tableModel.getColumnCount(), 
                            startRowIndex 
                                + i + 1,     // data rows follow the header row
                            j );
                            
                    if( prevIndex > index ) {
                        return index;
                    }
                }
            }
        }
        
        if( headerRowData.size() > 0 ) {
            final SortableTableModel.TableRowData rowData =
                (SortableTableModel.TableRowData)headerRowData.get( 0 );
                
            final List rowColData = rowData.getColumnData();
            for( int j = rowColData.size() - 1; j >= 0; j-- ) {
                final SortableTableModel.TableColumnData colData =
                    (SortableTableModel.TableColumnData)rowColData.get( j );
                
                String contentData = colData.getContent().trim();
                contentData = contentData.replaceAll(strings[0], "");

                final Pattern searchRegex = Pattern.compile(    
                    Pattern.quote( searchPattern ),
                    Pattern.CASE_INSENSITIVE );
                                
                final Matcher matcher = 
                    searchRegex.matcher( contentData );
                
                final boolean matched = matcher.find();
                if( matched ) {                        
                    final int index =
                        cellIndex( 
                            tableModel.getColumnCount(), 
                            0, 
                            j );
                            
                    if( prevIndex > index ) {
                        return index;
                    }
                }
            }
        }
        // -1 when nothing before prevIndex matches; the search does not wrap to the bottom.
        return -1;
    }
    
    /**
     * Restore control to the old tabbed panel.
     */
    public void focusTabbedPane() {
        // Climbs the parent chain to the first JTabbedPane ancestor and selects its child that
        // contains the panel; with no such ancestor the loop ends once getParent returns null.
        Component child = panel;
        Component parent;
        while( child != null ) {            
            parent = child.getParent();
            if( parent instanceof JTabbedPane ) {
                final JTabbedPane tabbedPane = (JTabbedPane)parent;                
                tabbedPane.setSelectedComponent( child );
                break;
            } 
            child = parent;
        }
    }
    
    /**
     * @return The flat cell index for the given row and column.
     */
    private int cellIndex( int columns, int rowIndex, int colIndex ){
        // With 3 columns, row 2 and column 1 give 7.
        return ( ( rowIndex * columns ) + colIndex );
    }

    /**
     * Table component that is searched, highlighted and scrolled.
     */
    private final SortableTableComponent.ComponentPanel panel;
    /**
     * Search info from the latest highlightMatch call, read by both find methods.
     */
    private DocumentSearchInfo searchInfo;
    /**
     * Color of the current highlight, needed to remove it later.
     */
    private Color highlightColor;
    
    /**
     * Flat index of the highlighted cell, or -1 when none; the find methods only return indices
     * beyond it.
     */
    int matchIndex = -1;
    /**
     * convertIndex of matchIndex, kept so showMatch can derive a second position to unhighlight.
     */
    int matchViewIndex = -1;

    private static final String[] strings;
    // Decodes the obfuscated strings with a rotating XOR key.
    static {
        String[] temp = { "", "" };
        for (int n = 0; n < temp.length; n++) {
            char[] cs = temp[n].toCharArray();
            int i = 0;
            while (i < cs.length) {
                int key;
                // Each character is XORed with one of five keys chosen by position modulo 5, so
                // index 7 uses 93.
                switch (i % 5) {
                case 0: key = 122; break;
                case 1: key = 70; break;
                case 2: key = 93; break;
                case 3: key = 39; break;
                default: key = 90; break;
                }
                cs[i] = (char) (cs[i] ^ key);
                i++;
            }
            temp[n] = new String(cs).intern();
        }

        strings = temp;
    }
}
