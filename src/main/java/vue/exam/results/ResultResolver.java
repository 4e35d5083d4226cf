/*
 * Resolves a key with parameters to a result whose type the caller picks, and reports which keys
 * apply.
 */
package vue.exam.results;

@SuppressWarnings("unchecked")
public interface ResultResolver<Q> {
    public <T> T resolve( Q key, Object params );
    public boolean isApplicable( Q key );
}
