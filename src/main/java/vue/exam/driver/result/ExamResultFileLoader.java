/*
 * Loads an exam result file from disk and immediately writes it back in place, so the file on disk
 * ends up as the returned ExamResultFile writes it. The path is checked for existence first.
 * Reading goes through a HazeInputStream when ExchangeFileReader reports the file as encrypted,
 * and writing goes through a HazeOutputStream in the same case; otherwise both use plain bytes.
 * Exception messages come from a string table decoded once when the class loads.
 */
package vue.exam.driver.result;

import com.vue.exam.xfile.ExamResultFile;
import com.vue.exam.xfile.ExchangeFileReader;
import com.vue.security.HazeInputStream;
import com.vue.security.HazeOutputStream;
import com.vue.util.Validator;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * {@code ResultFileLoader} for loading exam result files.
 *
 */
public class ExamResultFileLoader implements ResultFileLoader {

    /**
     * Filled by the static block. Indices 0, 2, 3, 4 and 5 feed exception messages, and index 1 is
     * passed to Validator.notNull together with the file.
     */
    private static final String[] STRINGS = new String[6];
    
    static {
	    // region String Decoding
	    final String encoded0 = "";
	    final String encoded1 = "";
	    final String encoded2 = "";
	    final String encoded3 = "";
	    final String encoded4 = "";
	    final String encoded5 = "";
	    final int stringCount = 6;

	    for (int stringIndex = 0; stringIndex < stringCount; stringIndex++) {
	    	String encoded = "";
	    	switch (stringIndex) {
	    	case 0: {encoded = encoded0; break;}
	    	case 1: {encoded = encoded1; break;}
	    	case 2: {encoded = encoded2; break;}
	    	case 3: {encoded = encoded3; break;}
	    	case 4: {encoded = encoded4; break;}
	    	case 5: {encoded = encoded5; break;}
	    	}
	    	// region Inner String Decoding
	        final char[] array = encoded.toCharArray();
	        // Each character is XORed with a key chosen by its position modulo 5, so the key
	        // sequence repeats every five characters.
	        for (int i = 0, j = array.length; i < j; i++) {
	        	array[i] ^= (i % 5) == 1 ? 109 :
	        				(i % 5) == 2 ? 127 :
	        				(i % 5) == 3 ? 90 :
	        				(i % 5) == 4 ? 8 :
	        				(i % 5) == 0 ? 95 :
	        				109;
	        }
			encoded = new String(array);
	        // endregion Inner String Decoding
			STRINGS[stringIndex] = encoded.intern();
	    }
	    // endregion
    }
	
    @Override
	@SuppressWarnings("resource")
    public ExamResultFile load(File file) {
        Validator.notNull(STRINGS[1], file);

        // A missing path is rejected before any stream is opened, so the FileOutputStream below is
        // only ever opened on a file that existed at this check.
        if (!file.exists()) {
            throw new IllegalArgumentException(STRINGS[4] + file.getAbsolutePath());
        }

        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            ExamResultFile resultFile = new ExamResultFile(file.getName());

            InputStream inputStream = new FileInputStream(file);
            if (ExchangeFileReader.isEncrypted(file)) {
                inputStream = new HazeInputStream(inputStream);
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));

            // The whole content is read before any output stream exists, because constructing a
            // FileOutputStream on the same file truncates it.
            resultFile.read(reader);

            // isEncrypted is asked again after reading, and this answer alone picks the output
            // wrapper; it matches the reading wrapper only if both calls return the same result.
            if (ExchangeFileReader.isEncrypted(file)) {
                writer = new BufferedWriter(new OutputStreamWriter(new HazeOutputStream(new BufferedOutputStream(new FileOutputStream(file)))));
            }
            else {
                writer = new BufferedWriter(new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(file))));
            }
            resultFile.write(writer);
            writer.close();

            return resultFile;
        }
        catch (Exception exception) {
            // Any exception from opening, reading, parsing or writing is wrapped here, with the
            // absolute path placed between two message parts.
            throw new IllegalStateException(STRINGS[0] + file.getAbsolutePath() + STRINGS[2], exception);
        }
        finally {
            // Closing happens here because the method may leave the try by return or by throw.
            // Each variable stays null if the failure happened before that stream was created.
            if (reader != null) {
                try { reader.close(); }
                catch (IOException exception) { throw new RuntimeException(STRINGS[5], exception); }
            }
            if (writer != null) {
                try { writer.close(); }
                catch (IOException exception) { throw new RuntimeException(STRINGS[3], exception); }
            }
        }
    }
}
