/* Stand-in for the vendor's com.vue.exam.core.script.GroovyCompilerImpl: the base of the Groovy script
   compiler. Compiles Groovy scripts with the Groovy library, caches the compiled script classes by source
   hash and runs them against a shared binding (the context that subclasses fill). */
package com.vue.exam.core.script;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.runtime.InvokerHelper;

/**
 * Compiles and runs Groovy scripts; compiled script classes are kept by {@link #computeSourceHash(String)}.
 */
public class GroovyCompilerImpl {

    /** The variables every script run sees. */
    protected final Binding immutableSystemContext = new Binding();

    private final Map<Integer, Class<? extends Script>> scriptCache = new ConcurrentHashMap<>();
    private final GroovyShell shell = new GroovyShell(GroovyCompilerImpl.class.getClassLoader());

    /**
     * @return the cache key of a source text
     */
    protected int computeSourceHash(String source) {
        return source.hashCode();
    }

    /**
     * Compiles a script, or takes it from the cache when the same source was compiled before.
     *
     * @throws CompilationFailedException if the source is not valid Groovy
     */
    public Class<? extends Script> compileScript(String source) throws CompilationFailedException {
        if (source == null) {
            throw new IllegalArgumentException("The script source is null");
        }
        int key = computeSourceHash(source);
        Class<? extends Script> type = scriptCache.get(key);
        if (type == null) {
            type = shell.parse(source).getClass();
            scriptCache.put(key, type);
        }
        return type;
    }

    /**
     * Runs a script against the context and returns its result.
     *
     * @throws CompilationFailedException if the source is not valid Groovy
     */
    public Object evaluate(String source) throws CompilationFailedException {
        Script script = InvokerHelper.createScript(compileScript(source), immutableSystemContext);
        return script.run();
    }

    /**
     * Drops the compiled scripts.
     */
    public void release() {
        for (Class<? extends Script> type : scriptCache.values()) {
            InvokerHelper.removeClass(type);
        }
        scriptCache.clear();
    }
}
