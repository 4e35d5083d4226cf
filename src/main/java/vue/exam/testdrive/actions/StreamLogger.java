/*
 * Thread that reads one stream of a child process line by line and writes each line to
 * ExamStartAction's logger, at info or error level according to the level string it was given. It
 * runs until the stream reaches end of file, which happens when the process closes it, and it logs
 * an IOException instead of rethrowing it.
 */
package vue.exam.testdrive.actions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class StreamLogger extends Thread {
	private InputStream stream;
	private String level;
	static private final String[] strings;
	// Decodes the obfuscated string constants.
	static {
        // Same decoding scheme as in ExamStartAction, with its own keys. Here the first encoded
        // string is given directly, so the default case stores index 0, step 0 stores index 1, and
        // step 1 stores index 2 and ends the loop.
        String[] decoded = new String[3];
        String[] target = decoded;
        int index = 0;
        String encoded = "\024\007u{"; // "INFO"
        int step = -1;
        decoding:
        while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = position;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 93;
                                break;
                            case 1:
                                key = 73;
                                break;
                            case 2:
                                key = 51;
                                break;
                            case 3:
                                key = 52;
                                break;
                            default:
                                key = 94;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        position++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= position) {
                    String value = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue decoding;
                        case 1:
                            target[index] = value;
                            break decoding;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "\030\033a{\014"; // "ERROR"
                            step = 0;
                            continue decoding;
                    }
                }
                state = 0;
            }
        }
        strings = decoded;
    }
	/**
	 * level must not be null, because run calls equals on it for every line.
	 */
	StreamLogger(InputStream stream, String level) {
		this.stream = stream;
		this.level = level;
	}
	
	@Override
	public void run() {
	    int flag = BackgroundAction.flag;
	    try {
	        // No charset is given, so the stream is read with the platform's default charset.
	        InputStreamReader isr = new InputStreamReader(stream);
	        BufferedReader br = new BufferedReader(isr);
	        String line = null;
	        while ( (line = br.readLine()) != null ) {
	            // While BackgroundAction.flag is 0, a line whose level matches the info string is
	            // logged once and the loop moves on to the next line.
	            if (level.equals(strings[0])) {
	                vue.exam.testdrive.actions.ExamStartAction.log.info(line);
	                if (flag == 0) {
	                    continue;
	                }
	            }
	            // A level matching the error string logs at error level. A level matching neither
	            // falls through to the assert, which fails only when assertions are enabled.
	            if (level.equals(strings[1])) {
	                vue.exam.testdrive.actions.ExamStartAction.log.error(line);
	                if (flag == 0) {
	                    continue;
	                }
	            }
	            assert false;
	        }
	    }
	    catch (IOException e) {
	        // The stream error is logged with strings[2] as its message, and the thread then ends.
	        vue.exam.testdrive.actions.ExamStartAction.log.error(strings[2], e);
	    }
	}
}
