package vue.exam.core.script;

import com.vue.exam.core.script.GroovyCompilerImpl;

import groovy.lang.GroovyClassLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.control.CompilationUnit;
import org.codehaus.groovy.control.messages.Message;
import org.codehaus.groovy.runtime.InvokerHelper;

import vue.exam.core.script.api.Action;
import vue.exam.core.script.api.ImmutableSystem;

public final class GroovyScriptCompiler extends GroovyCompilerImpl implements IGroovyInterpreter {

  /**
   * The context property key under which the immutable system is exposed to scripts
   */
  public static final String systemPropertyKey;

  /**
   * Value of a system property, appended to names generated without a base name
   */
  private static final String systemProperty;

  /**
   * The prefix put before the counter in generated names
   */
  private static final String namePrefix;

  /**
   * Matches parts of the source whose first group is removed before a rewrite
   */
  private static final Pattern stripPattern;

  /**
   * Matches parts of the source whose first group is replaced by a generated name
   */
  private static final Pattern replacePattern;

  /**
   * A second pattern whose first group is removed before a rewrite
   */
  private static final Pattern secondStripPattern;

  public static int flag;
  private static final String[] strings = new String[14];

  /**
   * The counter used in generating names
   */
  private final AtomicInteger counter = new AtomicInteger();
  /**
   * The cache for Class objects previously compiled, keyed by source hash
   */
  private final Map<Integer, Class> classCache = new ConcurrentHashMap<Integer, Class>();
  /**
   * The system exposed to scripts; null when built with the no-argument constructor
   */
  private final ImmutableSystem immutableSystem;
  private Matcher stripMatcher;
  private GroovyClassLoader classLoader;
  private final Object lock = new Object();
  private Matcher replaceMatcher;

  static {
    namePrefix = xorString(xorChars(""));
    systemPropertyKey = xorString(xorChars(""));
    strings[0] = xorString(xorChars(""));
    strings[1] = xorString(xorChars(""));
    strings[2] = xorString(xorChars(""));
    strings[3] = xorString(xorChars(""));
    strings[4] = xorString(xorChars(""));
    strings[5] = xorString(xorChars(""));
    strings[6] = xorString(xorChars(""));
    strings[7] = xorString(xorChars(""));
    strings[8] = xorString(xorChars(""));
    strings[9] = xorString(xorChars(""));
    strings[10] = xorString(xorChars(""));
    strings[11] = xorString(xorChars(""));
    strings[12] = xorString(xorChars(""));
    strings[13] = xorString(xorChars(""));
    systemProperty = System.getProperty(xorString(xorChars("\177S\025r\016`_\013vRrN\024e"))); // "line.separator"
    stripPattern = Pattern.compile(xorString(xorChars("")), 36);
    replacePattern = Pattern.compile(xorString(xorChars("")), 36);
    secondStripPattern = Pattern.compile(xorString(xorChars("")));
  }

  /**
   * Constructor provided with no arguments.
   */
  public GroovyScriptCompiler() {
    immutableSystem = null;
    this.classLoader = new GroovyClassLoader();
  }

  /**
   * Constructs a new <code>GroovyScriptCompiler</code> instance initialized with the specified
   * arguments.
   *
   * @param system the immutable system containing the values to be exposed to the Groovy script.
   * @throws IllegalArgumentException if the system parameter is null
   */
  public GroovyScriptCompiler(ImmutableSystem system) {
    super();

    if (system == null) {
      throw new IllegalArgumentException(strings[1]);
    } else {
      this.immutableSystem = system;

      // Expose the system to the scripts
      immutableSystemContext.setProperty(systemPropertyKey, system);

      // Make all the actions available in the context to groovy scripts
      for (Action action : Action.values()) {
        immutableSystemContext.setProperty(action.toString(), action);
      }

      this.classLoader = new GroovyClassLoader();
    }
  }

  /**
   * Generate a unique name, or make the given name unique.
   *
   * @param name the optional name into which the prefix and counter are inserted
   * @return the generated name
   */
  private String generateName(String name) {
    if (name == null) {
      return new StringBuilder(strings[12]).
          append(namePrefix).
          append(counter.getAndIncrement()).
          append("").
          append(systemProperty).
          toString();
    } else {
      StringBuilder buf = new StringBuilder(name);
      return buf.insert(buf.indexOf(""),
          new StringBuilder("").
              append(namePrefix).
              append(counter.getAndIncrement()).
              toString()).toString();
    }
  }

  /**
   * Read the given stream.
   *
   * @param stream input stream to read from
   * @return the stream's contents
   * @throws IOException if the stream cannot be read
   */
  private static String readStream(InputStream stream) throws IOException {
    if (stream != null) {
      BufferedReader reader = null;
      try {
        reader = new BufferedReader(new InputStreamReader(stream));
        final StringBuilder sb = new StringBuilder();
        int b;
        while ((b = reader.read()) != -1) {
          sb.append((char) b);
        }
        reader.close();
        return sb.toString();
      } finally {
        if (reader != null) {
          reader.close();
        }
      }

    } else {
      throw new IllegalArgumentException(strings[0]);
    }
  }

  /**
   * Compile the given Groovy script.
   *
   * @param source the script to compile, must not be null
   * @return the compiled Groovy script,
   * @throws IllegalArgumentException if the source parameter is null
   */
  public Class loadClassFromSource(String source) throws CompilationFailedException {
    if (source == null) {
      throw new IllegalArgumentException(strings[2]);
    } else {
      int key = computeSourceHash(source);
      Class clazz = classCache.get(key);
      if (clazz == null) {
        synchronized (lock) {
          try {
            clazz = classLoader.parseClass(source);
          } catch (LinkageError initialProblem) {
            // Retry with the rewritten source
            clazz = classLoader.parseClass(rewriteSource(source));
          } finally {
            if (clazz != null) {
              InvokerHelper.removeClass(clazz);
            }
          }
          classCache.put(key, clazz);
        }
      }
      return clazz;
    }
  }

  /**
   * Parse the given Groovy script.
   *
   * @param stream the script as a stream, must not be null
   * @return the compiled Groovy script,
   * @throws IllegalArgumentException if the source parameter is null
   */
  public Object parseClass(InputStream stream) throws CompilationFailedException, IllegalAccessException, InstantiationException, IOException {
    if (stream == null) {
      throw new IllegalArgumentException(strings[13]);
    } else {
      return parseClass(readStream(stream));
    }
  }

  /**
   * Parse the given Groovy script.
   *
   * @param source the script, must not be null
   * @return the compiled Groovy class,
   * @throws IllegalArgumentException if the source parameter is null
   */
  public Object parseClass(String source) throws CompilationFailedException, IllegalAccessException, InstantiationException {
    Class wrapperClass = loadClassFromSource(source);

    // Return the result - an instance of the compiled class
    return wrapperClass.newInstance();
  }

  /**
   * Clean up resources and references.
   */
  @Override
  public void release() {
    super.release();
    for (Class clazz : classCache.values()) {
      InvokerHelper.removeClass(clazz);
    }
    classCache.clear();
    classLoader = null;
  }

  /**
   * Remove the matches of both strip patterns from the given text.
   *
   * @param text the text to edit
   * @return the edited text
   */
  private StringBuilder stripPatterns(StringBuilder text) {
    // The matcher is created once and reset for each use
    if (stripMatcher == null) {
      stripMatcher = stripPattern.matcher(text);
    }
    removeMatches(text, stripPattern, stripMatcher);
    removeMatches(text, secondStripPattern, stripMatcher);
    return text;
  }

  /**
   * Remove the first group of every match of the given pattern from the given text buffer.
   *
   * @param text    the text buffer from which to remove matches
   * @param pattern the pattern to match
   * @param matcher the matcher to use in finding matches
   */
  private void removeMatches(StringBuilder text, Pattern pattern, Matcher matcher) {
    // We're repeatedly finding patterns in changing text so we use the Matcher's reset functionality
    matcher.usePattern(pattern);
    matcher.reset(text);

    int start = 0;
    while (matcher.find(start)) {
      // Remove this matching occurrence
      int end = matcher.end();
      int matchStart = matcher.start(1);
      int matchEnd = matcher.end(1);
      text.replace(matchStart, matchEnd, "");
      // Now set the next starting point at the original end position minus the number of characters removed
      start = end - (matchEnd - matchStart);
    }
  }

  /**
   * Rewrite the source, giving each matched name a unique one, so it can be parsed again after a
   * linkage error.
   *
   * @param source the source to be rewritten
   * @return the modified source text
   */
  private String rewriteSource(String source) {
    StringBuilder scriptText = stripPatterns(new StringBuilder(source));

    // We're repeatedly finding patterns in changing text so we use the Matcher's reset functionality
    if (replaceMatcher == null) {
      replaceMatcher = replacePattern.matcher(scriptText);
    } else {
      replaceMatcher.reset(scriptText);
    }

    int start = 0;
    boolean found = false;
    while (replaceMatcher.find(start)) {
      // Mark that we found at least one match that we can rename
      found = true;

      // Replace this matching occurrence
      int end = replaceMatcher.end();
      String originalName = replaceMatcher.group(1);
      String newName = generateName(originalName);
      scriptText.replace(replaceMatcher.start(1), replaceMatcher.end(1), newName);
      // Now set the next starting point at the original end position plus the number of characters added
      start = end + (newName.length() - originalName.length());
    }

    // Nothing was renamed, so put a generated name in front of the source
    if (!found) {
      scriptText.insert(0, generateName((String) null));
    }

    return scriptText.toString();
  }

  /**
   * Validate a new source script against a base interface/class.
   *
   * @param source    the source for the class to be validated
   * @param baseClass the base interface or class that the given class must implement or extend
   * @throws IllegalArgumentException if the source or baseClass parameter is null
   */
  public void validateClass(String source, Class baseClass) throws CompilationFailedException, IllegalAccessException, InstantiationException {
    if (source == null) {
      throw new IllegalArgumentException(strings[2]);
    } else if (baseClass == null) {
      throw new IllegalArgumentException(strings[3]);
    } else {
      Map<Class, Collection<Class>> map = new HashMap<Class, Collection<Class>>(1);
      map.put(baseClass, new ArrayList<Class>(0));
      validateClass(source, map);
    }
  }

  /**
   * Validate a new source script against one of several base interfaces/classes.
   *
   * @param source the source for the class to be validated
   * @param map    the base interfaces/classes, each mapped to the further types the class must
   *               implement or extend when it is derived from that base
   * @throws IllegalArgumentException if the source or map parameters are passed as null
   */
  public void validateClass(String source, Map map) throws CompilationFailedException, IllegalAccessException, InstantiationException {
    if (source == null) {
      throw new IllegalArgumentException(strings[2]);
    } else if (map == null) {
      throw new IllegalArgumentException(strings[5]);
    } else {

      // Class loader for the compilation units that carry the errors
      GroovyClassLoader fatFeatureClassLoader = new GroovyClassLoader();

      // Get the class representing the source
      Class childClass = loadClassFromSource(source);

      // Locate which of the base interfaces we are going to validate against - we can only
      // validate against one (the first found)
      Iterator<Class> baseClassIter;
      Class baseClass = null;
      String requiredInterfaceList = null;
      for (baseClassIter = map.keySet().iterator(); baseClassIter.hasNext(); ) {
        Class interfaceClass = baseClassIter.next();
        if (interfaceClass.isAssignableFrom(childClass)) {
          baseClass = interfaceClass;
          break;
        } else {
          // Keep track of the interfaces we've tested so we can report on them if we need to
          requiredInterfaceList = requiredInterfaceList == null ? interfaceClass.getName()
              : requiredInterfaceList + strings[7] + interfaceClass.getName();
        }
      }

      // We didn't match any of the base interfaces so report on it
      if (baseClass == null) {
        CompilationUnit compilationUnit = new CompilationUnit(fatFeatureClassLoader);
        compilationUnit.getErrorCollector().addError(
            Message.create(strings[11] +
                (map.size() == 1 ? strings[9] : strings[6]) +
                requiredInterfaceList,
                compilationUnit));
        throw new CompilationFailedException(7,
            compilationUnit);
      }

      // The source is derived from of one of the required base interfaces/classes but
      // we now need to make sure that it also implements/extends the remaining interfaces
      boolean errors = false;
      CompilationUnit compilationUnit = null;
      Collection<Class> greedyFeatures = (Collection<Class>) map.get(baseClass);
      for (Class type : greedyFeatures) {
        if (!type.isAssignableFrom(childClass)) {
          errors = true;
          if (compilationUnit == null) {
            compilationUnit = new CompilationUnit(fatFeatureClassLoader);
          }
          compilationUnit.getErrorCollector().addError(
              Message.create(baseClass.getName() +
                  strings[8] +
                  (type.isInterface() ? strings[4] : strings[10]) +
                  type.getName(),
                  compilationUnit));
        }
      }
      if (errors) {
        throw new CompilationFailedException(7,
            compilationUnit);
      }
    }
  }

  private static char[] xorChars(String str) {
    char[] s = str.toCharArray();
    // A single character is flipped as well
    while (s.length == 1) {
      if (s.length != 0) {
        s[0] ^= ' ';
        break;
      }
    }
    return s;
  }

  private static String xorString(char s[]) {
    for (int i = 0, len = s.length; i < len; i++)
      switch (i % 5) {
        case 0: s[i] ^= 19; break;
        case 1: s[i] ^= 58; break;
        case 2: s[i] ^= 123; break;
        case 3: s[i] ^= 23; break;
        default: s[i] ^= 32; break;
      }
    return new String(s).intern();
  }

}
