package vue.exam.core.script.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.FilteredListResponse;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.ui.components.SelectionTableRow;
import vue.exam.driver.ui.inputs.RowInput;

/**
 * ImmutablePageEntryImpl provides an immutable wrapper for the {@link vue.exam.driver.control.sequencing.ItemJournalEntry ItemJournalEntry} interface.
 * </p>
 * @see vue.exam.core.script.api.ImmutableItem
 * @see vue.exam.core.script.api.ImmutableResponseOperator
 * @see vue.exam.core.script.api.ImmutableResponseCondition
 * @see vue.exam.core.script.api.ImmutableResponse
 */
@Deprecated
public final class ImmutablePageEntryImpl implements ImmutablePageEntry {
  public ImmutablePageEntryImpl(final ItemJournalEntry proxy) {
    super();
    if (null == proxy) throw new IllegalArgumentException(message);
    _proxy = proxy;
  }

  /**
   * equals checks if this object is equivalent to another object.
   * </p>
   * @inheritDoc
   */
  @Override
  public boolean equals(final Object rhs) {
    if (rhs instanceof ImmutablePageEntryImpl) return _proxy.equals(((ImmutablePageEntryImpl)rhs)._proxy);
    else return false;
  }
  
  /**
   * getDisplayTextResponses returns the candidate response text selections for the specified player user interface list choice column.
   * </p>
   *  @param columnName the specified column name to extract response text selections from
   */
  @Override
  public Collection<String> getDisplayTextResponses(final String columnName) {
    final List<String> collection = new ArrayList<String>();
    for (final ResponseModel responseModel : _proxy.getResponseModels()) {
      if (responseModel instanceof FilteredListResponse) {
        final RowInput rowInput = ((FilteredListResponse)responseModel).getRowInput();
        if (rowInput == null) return collection;
        final String[] headers = rowInput.getHeaders();
        int columnIndex = 0;
        for (int ix = 0; ix < headers.length; ++ix)
          if (columnName.equals(headers[ix])) {
            columnIndex = ix;
            break;
          }
        for (final SelectionTableRow selectionTableRow : rowInput.getRows())
          collection.add(selectionTableRow.elementAt(columnIndex));
      }
    }
    return collection;
  }
  
  /**
   * getIRTStatistics provides access to the page IRT statistics instance.
   * </p>
   * @inheritDoc
   */
  public ImmutableIRTStatistics getIRTStatistics() {
    return new ImmutableIRTStatisticsImpl(_proxy.getIRTStatistics());
  }

  /**
   * getName provides the identifier for the page activity.
   * </p>
   * @inheritDoc
   */
  public String getName() {
    return _proxy.getItemId();
  }

  /**
   * getScore returns the page level scoring value by the specified key.
   * </p>
   * @inheritDoc
   */
  public String getScore(final String key) {
    final Variable variable = _proxy.getVariable(key);
    return (variable == null) ? null : variable.valueAsString();
  }

  /**
   * hashCode provides the hash code for this instance.
   * </p>
   * @inheritDoc
   */
  @Override
  public int hashCode() {
    return _proxy.hashCode();
  }

  /**
   * isAnswered determines if the page has an answered question.
   * </p>
   * @inheritDoc
   */
  public boolean isAnswered() {
    final boolean halt = ImmutableResponseOperatorImpl.loopBreakFlag;
    boolean complete = false;
    for (int ix = 0; ix < _proxy.getResponseModels().length; ++ix) {
      if (complete = InputState.COMPLETE.equals(_proxy.getResponseModel(ix).getInputState())) break;
      if (halt) break;
    }
    return complete;
  }
  
  /**
   * isPresented checks if the page has been presented to the candidate
   * </p>
   * @inheritDoc
   */
  public boolean isPresented() {
    return _proxy.isSeen();
  }

  private final ItemJournalEntry _proxy;
  private static final String message = decode("");

  // strings are stored masked with a repeating five character XOR pattern
  private static String decode(final String masked) {
    final char[] chars = masked.toCharArray();
    for (int ix = 0; ix < chars.length; ix++) {
      final int mask;
      switch (ix % 5) {
        case 0: mask = 4; break;
        case 1: mask = 67; break;
        case 2: mask = 14; break;
        case 3: mask = 4; break;
        default: mask = 34; break;
      }
      chars[ix] = (char)(chars[ix] ^ mask);
    }
    return new String(chars).intern();
  }
}
