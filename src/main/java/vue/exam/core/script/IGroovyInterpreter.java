package vue.exam.core.script;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.codehaus.groovy.control.CompilationFailedException;

/**
 * Compiles Groovy sources into classes, makes instances of them and checks them against the types
 * they must implement; implemented by {@link GroovyScriptCompiler}.
 */
public interface IGroovyInterpreter {

    /**
     * @param source the Groovy source
     * @return the compiled class, from the cache when the same source was compiled before
     */
    Class loadClassFromSource(String source) throws CompilationFailedException;

    /**
     * @param source the Groovy source
     * @return a new instance of the compiled class
     */
    Object parseClass(String source) throws CompilationFailedException, IllegalAccessException, InstantiationException;

    /**
     * @param stream the Groovy source as a stream
     * @return a new instance of the compiled class
     */
    Object parseClass(InputStream stream) throws CompilationFailedException, IllegalAccessException, InstantiationException, IOException;

    /**
     * Fails with a {@link CompilationFailedException} unless the class of the source derives from the base class.
     */
    void validateClass(String source, Class baseClass) throws CompilationFailedException, IllegalAccessException, InstantiationException;

    /**
     * Fails with a {@link CompilationFailedException} unless the class of the source derives from one of the
     * keys of the map and from every type of the collection that key maps to.
     */
    void validateClass(String source, Map map) throws CompilationFailedException, IllegalAccessException, InstantiationException;

    /**
     * Drops the compiled classes and the references held.
     */
    void release();
}
