package vue.exam.core.script.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ComponentRef;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.audit.AuditProvider;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Wrapper implementation for immutable Item
 * Converts an {@link ItemJournalEntry} to an {@link ImmutableItem}
 */
public final class ImmutableItemImpl implements ImmutableItem {
    private final ImmutableSection parent;
    /** {@link ItemJournalEntry} to which this proxy delegates field values.*/
    private final ItemJournalEntry proxy;

    /**
     * Default construct of the proxy containing the {@link ItemJournalEntry} reference
     *
     * @param itemjournalEntry Journal entry about an item
     * @param sectionParent section for which the item is a parent
     */
    public ImmutableItemImpl(ItemJournalEntry itemjournalEntry, ImmutableSection sectionParent) {
        super();
        if ( itemjournalEntry == null ) {
            throw new IllegalArgumentException( errorMessage );
        }
        this.proxy = itemjournalEntry;
        this.parent = sectionParent;
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableItem#getAuditData()
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> getAuditData() {
        return proxy.getContext().getProvider( AuditProvider.class ).getAuditData( proxy, false );
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableItem#getElapsedTime(vue.exam.driver.control.providers.timing.TimingMode[])
     */
    @Override
    public long getElapsedTime(TimingMode... mode) {
        return proxy.getTimeFor(mode);
    }

    /**
     * Retrieves the value of the first response of the Item, or null if the Item
     * has no responses.
     *
     * @return The value of the first response in the Item
     */
    @Override
    public String getFirstResponseValue() {
        final ResponseModel[] itemResponseModels = proxy.getResponseModels();
        if ( itemResponseModels.length > 0 ) {
            return itemResponseModels[0].getResponse( );
        } else {
            return null;
        }
    }

    /**
     * Gets the IRT statistics associated with the Item
     *
     * @return The Item Response Theory statistics for the Item
     * @see ItemJournalEntry#getIRTStatistics()
     */
    @Override
    public ImmutableIRTStatistics getIRTStatistics() {
        return new ImmutableIRTStatisticsImpl(proxy.getIRTStatistics());
    }

    /**
     * @return The item's unique GUID
     * @see ItemJournalEntry#getMasterGUID()
     */
    @Override
    public UUID getMasterGUID() {
        return proxy.getMasterGUID();
    }

    /**
     * Retrieve the max response time allowed.
     *
     * @return the max set response time
     * @see ItemJournalEntry#getMaxProcessingTime()
     */
    @Override
    public long getMaxProcessingTime() {
        return proxy.getPeakTime();
    }

    /**
     * Retrieve the maximum number of responses allowed.
     *
     * @return The maximum number of responses allowed
     * @see ResponseModel#getMaxResponses()
     */
    @Override
    public int getMaxResponses() {
        int result = 0;
        for ( final ResponseModel jr : proxy.getResponseModels() ) {
            result += jr.getMaxResponses( );
            if ( ImmutableResponseOperatorImpl.loopBreakFlag ) {
                break;
            }
        }
        return result;
    }

    /**
     * Gets the metadata associated with the item.
     *
     * @return Metadata for the item
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> getMetadata() {
        return proxy.getContext().getProvider( MetadataStore.class ).getAllMetadata( proxy.getItemReference( ).getKey( ) );
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableItem#getName()
     */
    @Override
    public String getName() {
        return proxy.getItemId();
    }

    /**
     * @return A list of instructional objectives related to the item
     * @see ItemJournalEntry#getObjectives()
     */
    @Override
    public List<ImmutableObjective> getObjectives() {
        final List<ImmutableObjective> result = new ArrayList<ImmutableObjective>();
        for ( final ComponentRef so : proxy.getObjectives( ) ) {
            if ( ImmutableResponseOperatorImpl.loopBreakFlag ) {
                return result;
            }
            result.add( new ImmutableObjectiveImpl( so ) );
        }
        return result;
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableItem#getParent()
     */
    @Override
    public ImmutableSection getParent() {
        return parent;
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableItem#getResponse(java.lang.String)
     */
    @Override
    public ImmutableResponse getResponse(String name) {
        for ( final ImmutableResponse r : getResponses( ) ) {
            if ( r.getName( ).equalsIgnoreCase( name ) ) {
                return r;
            }
            if ( ImmutableResponseOperatorImpl.loopBreakFlag ) {
                break;
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableItem#getResponseRuleSet()
     */
    @Override
    public ImmutableResponseRuleSet getResponseRuleSet() {
        return new ImmutableResponseRuleSetImpl(proxy.getRuleSet());
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableItem#getResponses()
     */
    @Override
    public ImmutableResponse[] getResponses() {
        final ResponseModel[] responses = proxy.getResponseModels();
        final ImmutableResponse[] retArray = new ImmutableResponse[responses.length];
        for ( int i = 0, n = responses.length; i < n; i++ ) {
            final ResponseModel resp = responses[i];
            if ( ImmutableResponseOperatorImpl.loopBreakFlag ) {
                return retArray;
            }
            retArray[i] = new ImmutableResponseImpl(this, resp);
        }
        return retArray;
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableItem#getTitle()
     */
    @Override
    public String getTitle() {
        String rd = proxy.getDescription();
        if (rd == null) {
            rd = getName();
        }
        return rd;
    }

    /**
     * @return Get the identifier of the revision in the content database which
     *         defines this Item
     * @see ItemJournalEntry#getRevisionGUID()
     */
    @Override
    public UUID getRevisionGUID() {
        return proxy.getRevisionGUID();
    }

    /**
     * Retrieves a variable with the given name from the item's list of variables (if it exists)
     *
     * @param varname Name of the variable to retrieve
     * @return Either the requested variable, or null if it doesn't exist
     */
    @Override
    public ImmutableVariable getVariable(String varname) {
        final Variable v = proxy.getVariable(varname);
        return v == null ? null : new ImmutableVariableImpl(v);
    }

    /**
     * Gets the names of the variables managed by this item.
     *
     * @return Collection of variable names
     */
    @Override
    public java.util.Set<String> getVariableNames() {
        final Set<Variable> vars = proxy.getVariables();
        final Set<String> names = new HashSet<>( vars.size( ) );
        for ( final Variable v : vars ) {
            if ( ImmutableResponseOperatorImpl.loopBreakFlag ) {
                return names;
            }
            names.add( v.getName( ) );
        }
        return names;
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableItem#getVariableTitle(java.lang.String)
     */
    @Override
    public String getVariableTitle(String name) {
        final Variable ret = proxy.getVariable(name);
        return ret == null ? null : ret.getTitle();
    }

    /** Get the value of the specified variable. */
    @Override
    public String getVariableValue(String varname) {
        final Variable v = proxy.getVariable(varname);
        return v == null ? null : v.valueAsString();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableItem#getVariables()
     */
    @Override
    public Set<ImmutableVariable> getVariables() {
        final Collection<Variable> vars = proxy.getVariables();
        final Set<ImmutableVariable> varz = new HashSet<>( vars.size( ) );
        for ( final Variable v : vars ) {
            if ( ImmutableResponseOperatorImpl.loopBreakFlag ) {
                return varz;
            }
            varz.add( new ImmutableVariableImpl( v ) );
        }
        return varz;
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableItem#isAnswered()
     */
    @Override
    public boolean isAnswered() {
        return (proxy.getResponseModels() != null && proxy.getResponseModels().length > 0) && !proxy.isAllSkipped();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableItem#isComplete()
     */
    @Override
    public boolean isComplete() {
        return proxy.isComplete();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableItem#isCorrect()
     */
    @Override
    public boolean isCorrect() {
        return proxy.isCorrect();
    }

    /**
     * @return true if any of the ItemResponses are full screen components
     * @see ResponseModel#isFullScreen()
     */
    @Override
    public boolean isFullScreen() {
        for ( final ResponseModel r : proxy.getResponseModels( ) ) {
            if ( r.isFullScreen( ) ) {
                return true;
            }
            if ( ImmutableResponseOperatorImpl.loopBreakFlag ) {
                break;
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableItem#isPresented()
     */
    @Override
    public boolean isPresented() {
        return proxy.isSeen();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableItem#isScored()
     */
    @Override
    public boolean isScored() {
        return proxy.isGraded();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableItem#isSkipped()
     */
    @Override
    public boolean isSkipped() {
        return proxy.isAllSkipped();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableItem#getVersion()
     */
    @Override
    public String getVersion() {
        return proxy.getVersion();
    }

    /** Thrown by exception in case of a null ItemJournalEntry getting wrapped */
    private static final String errorMessage = "";
}
