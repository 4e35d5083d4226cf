/*
 * Drives GroovyScriptCompiler through its main paths. A source that does not compile and a class
 * that lacks its required base type both raise CompilationFailedException. Loading the same source
 * twice returns the same cached Class, parseClass gives an instance, and evaluate returns a
 * script's value.
 */
package vue.exam.core.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.codehaus.groovy.control.CompilationFailedException;
import org.junit.Test;

/**
 * Groovy scripts compiled, cached and checked against the types they must implement.
 */
public class GroovyScriptCompilerTest {

	@Test
	public void aScriptThatFailsToCompileIsReported() throws Exception {
		GroovyScriptCompiler compiler = new GroovyScriptCompiler();
		try {
			// The unclosed parenthesis makes compilation fail.
			compiler.loadClassFromSource("class Broken { void run( { }");
			fail("a broken script compiled");
		} catch (CompilationFailedException expected) {
		}
	}

	@Test
	public void aSourceIsCompiledOnceAndItsInstancesMade() throws Exception {
		GroovyScriptCompiler compiler = new GroovyScriptCompiler();
		String source = "class Task implements Runnable { int runs; void run() { runs++ } }";
		Class<?> first = compiler.loadClassFromSource(source);
		// assertSame proves the second load returns the cached Class rather than compiling again.
		assertSame(first, compiler.loadClassFromSource(source));
		// parseClass gives an instance, not a Class, so it can be cast and run directly.
		Runnable task = (Runnable) compiler.parseClass(source);
		task.run();
		assertEquals(Integer.valueOf(6), compiler.evaluate("def x = 2; x * 3"));
		compiler.release();
	}

	@Test
	public void aClassNotImplementingItsBaseTypeIsRefused() throws Exception {
		GroovyScriptCompiler compiler = new GroovyScriptCompiler();
		compiler.validateClass("class Good implements Runnable { void run() { } }", Runnable.class);
		try {
			// The refusal comes as a compile failure, not a cast error at use.
			compiler.validateClass("class Bad { }", Runnable.class);
			fail("a class without its base type was accepted");
		} catch (CompilationFailedException expected) {
		}
	}
}
