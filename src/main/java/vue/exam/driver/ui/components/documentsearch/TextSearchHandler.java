/*
 * Searches a styled text component's document for every literal, case-insensitive occurrence of
 * the search pattern and highlights them one at a time. A new search clears the old highlight and
 * collects all matches as spans in ascending order; later calls step forward or backward from the
 * current span without rescanning. showMatch takes the old highlight off, highlights the new span
 * and scrolls it into view, and only then is currentMatch replaced.
 */
package vue.exam.driver.ui.components.documentsearch;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.exam.module.ui.markup.MarkupRegion;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import vue.exam.driver.ui.components.StyledTextComponent;

/**
 * This search handler works with a styled text component
 */
public final class TextSearchHandler implements SearchResultHandler {
    
    /**
     * Constructor
     */
    public TextSearchHandler( StyledTextComponent component ) {
        // The component must wrap a JTextPane or the cast throws ClassCastException; showMatch and
        // clearHighlight further cast it to MarkupComponent.
        Validator.notNull( strings, component );
        this.component = component;
        textPane = (JTextPane)component.getComponent();
    }
    
    /**
     * @see SearchResultHandler#highlightMatch
     */
    @Override
    public boolean highlightMatch(
        DocumentSearchInfo searchInfo,
        Color highlightColor ) {
            
        // Matches are collected only on a new search, so edits made afterwards are not seen until
        // the next new search.
        if( searchInfo.isNewSearch() ) {        
            clearHighlight();        
            findAllMatches(searchInfo);  
            searchInfo.setNewSearch(false);
        }
        
        // Stored after clearHighlight so the old highlight is removed in the color it was drawn
        // with.
        this.highlightColor = highlightColor;
        // No match at all returns false in either direction.
        if( matches.isEmpty() ) {
            return false;
        } else if( DocumentSearchInfo.SearchDirection.FORWARD.equals( 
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
        // The current region is rebuilt from its span, since the highlight is removed by color and
        // region.
        matches = new ArrayList<>();
        if( currentMatch != null ) {
            final MarkupComponent markupComponent =
                (MarkupComponent)component.getComponent();
            
            final MarkupRegion currentRegion =
                new MarkupRegion( 
                    currentMatch.getStart(), 
                    currentMatch.getEnd() );
            
            markupComponent.removeHighlight( highlightColor, currentRegion );
        }
        currentMatch = null;        
    }
    
    /**
     * Restore control to the old tabbed panel.
     */
    public void focusTabbedPane() {
        // Selects, in the first JTabbedPane ancestor, the child that contains the text pane; with
        // no such ancestor nothing changes.
        Component child = component.getComponent();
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
     * Look for the next match.
     * 
     * @return True if there is a match.
     */
    private boolean searchForward() {
        // A span qualifies when it starts at or after the current span's end, so overlapping spans
        // are skipped. With spans [2,5) and [8,11) and current [2,5), the search starts at 5 and
        // picks [8,11); past the last span it returns false and keeps the current one.
        int position = 0;
        if( currentMatch != null ) position = currentMatch.getEnd();            
        for( final Iterator itr = matches.iterator(); itr.hasNext(); ) {
            final TextSpan match = (TextSpan)itr.next();
            if( match.getStart() >= position ) {
                showMatch( match );
                currentMatch = match;
                return true;
            }
        }
        return false;
    }
    
    /**
     * Look for the previous match.
     * 
     * @return True if there is a match.
     */
    private boolean searchBackward() {
        // Starting at the document length lets every span qualify when nothing is shown; otherwise
        // walking the list from its end picks the nearest span starting before the current one.
        int position = textPane.getDocument().getLength();
        if( currentMatch != null ) position = currentMatch.getStart();            
        for( final ListIterator itr = matches.listIterator( matches.size() );
            itr.hasPrevious(); ) {
            final TextSpan match = (TextSpan)itr.previous();
            if( match.getStart() < position ) {
                showMatch( match );
                currentMatch = match;
                return true;
            }
        }
        return false;
    }

    /**
     * Must run before currentMatch changes, since the old highlight is found through it.
     */
    private void showMatch( TextSpan match ) {

        // remove existing highlights
        focusTabbedPane();
        if( currentMatch != null ) {            
            final MarkupRegion currentRegion =
                new MarkupRegion( 
                    currentMatch.getStart(), 
                    currentMatch.getEnd() );
            
            ((MarkupComponent)component.getComponent()).removeHighlight( 
                highlightColor, 
                currentRegion );
        }
        
        // adds highlight for the current match
        MarkupRegion currentRegion = new MarkupRegion( 
            match.getStart(), 
            match.getEnd() );
                
        ((MarkupComponent)component.getComponent()).addHighlight( 
            highlightColor, 
            currentRegion );
        scrollToMatch(match);
    }
    
    private void scrollToMatch( final TextSpan match ) {
    
        // Without a UI or document there is nothing to map, so no scroll happens.
        final TextUI ui = textPane.getUI();
        final Document doc = textPane.getDocument();
        if( ui == null || doc == null ) return;
            
        
        Rectangle startRect = null;
        Rectangle endRect = null;
        try {
            startRect = ui.modelToView( textPane, match.getStart() );
            endRect = ui.modelToView( textPane, match.getEnd() );
        } catch( BadLocationException badLocEx ) {
            startRect = null;
            endRect = null;
        }
        
        if ( startRect == null || endRect == null ) return;
            
        
        // The union covers both ends even when the match wraps onto a second line.
        final Rectangle scrollVisible = startRect.union( endRect );
        
        // scroll twice, waiting for Swing before each attempt
        UserInterfaceUtilities.waitForSwing();
        textPane.scrollRectToVisible( scrollVisible );
        UserInterfaceUtilities.waitForSwing();
        textPane.scrollRectToVisible( scrollVisible );
    }
    
    private void findAllMatches(DocumentSearchInfo searchInfo) {
        // The list is rebuilt from scratch, so spans from an earlier search never mix in.
        matches = new ArrayList<>();
        
        try {
            final String contentData =
                textPane.getText( 
                    0, 
                    textPane.getDocument().getLength() );
                
            final Pattern searchRegex =
                Pattern.compile(
                    Pattern.quote(searchInfo.getSearchPattern()),
                    Pattern.CASE_INSENSITIVE );
            
            final Matcher matcher = searchRegex.matcher( contentData );
            // Successive find calls yield non-overlapping spans in rising start order, which both
            // search methods rely on.
            while( matcher.find() ) {
                matches.add( 
                    new TextSpan(
                        matcher.start(), 
                        matcher.end() ) );
            }
        } catch( final Exception e ) {
            // ignored; the matches found so far are kept
        }
    }
        
    // ----------------------------------------------------- Instance Variables
        
    private final StyledTextComponent component;
    /**
     * Same object as component.getComponent(), held as a JTextPane for text, UI and scrolling
     * calls.
     */
    private final JTextPane textPane;
        
    /**
     * Spans of the last new search, ascending by start.
     */
    private List<TextSpan> matches = new ArrayList<>();
        
    /**
     * Highlighted span, or null when nothing is shown.
     */
    private TextSpan currentMatch = null;
    
    private Color highlightColor;

    private static final String strings;
    // Decodes the obfuscated string with a rotating XOR key.
    static {
        char[] cs = "".toCharArray();
        int i = 0;
        while (i < cs.length) {
            int key;
            // Each character is XORed with one of five keys picked by position modulo 5; index 6
            // uses 119.
            switch (i % 5) {
            case 0: key = 69; break;
            case 1: key = 119; break;
            case 2: key = 8; break;
            case 3: key = 52; break;
            default: key = 10; break;
            }
            cs[i] = (char) (cs[i] ^ key);
            i++;
        }
        strings = new String(cs).intern();
    }
}
