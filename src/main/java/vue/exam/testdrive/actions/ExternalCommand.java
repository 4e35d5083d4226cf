/*
 * Collects an executable path and its arguments, starts the process with ProcessBuilder and blocks
 * until it exits. While the process runs, two StreamLogger threads drain its error output and
 * standard output into the log, which also keeps the child from stalling on a full output pipe.
 * setCommand must be called before execute, and the arguments keep the order in which addArgument
 * received them.
 */
package vue.exam.testdrive.actions;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

class ExternalCommand {

    static private final String[] strings;
    // Decodes the obfuscated string constants.
    static {
        // Same scheme as in ExamStartAction but with a different five-key cycle: the default case
        // stores index 0, step 0 stores index 1, and step 1 stores index 2 and ends the loop.
        String[] decoded = new String[3];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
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
                                key = 21;
                                break;
                            case 1:
                                key = 38;
                                break;
                            case 2:
                                key = 100;
                                break;
                            case 3:
                                key = 121;
                                break;
                            default:
                                key = 105;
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
                            encoded = "Pt66;"; // "ERROR"
                            step = 1;
                            continue decoding;
                        case 1:
                            target[index] = value;
                            break decoding;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "\\h\"6"; // "INFO"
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
     * A LinkedList makes the insertion at the front in execute cheap.
     */
    private List<String> arguments = new LinkedList<String>();
    private String command;

    void addArgument(String arg) {
        arguments.add(arg);
    }

    /**
     * A null command is rejected here with the message strings[0]; execute repeats the check for
     * the case where setCommand was never called.
     */
    void setCommand(String cmd) {
        if (cmd == null) {
            throw new IllegalStateException(strings[0]);
        }
        command = cmd;
    }

    int execute() throws IOException, InterruptedException {
        if (command == null) {
            throw new IllegalStateException(strings[0]);
        }
        // The command becomes the first list element, as ProcessBuilder expects. Because this
        // changes the stored list itself, a second execute on the same instance would include the
        // command twice.
        arguments.add(0, command);
        ProcessBuilder builder = new ProcessBuilder(arguments);
        Process process = builder.start();
        // Both streams are read on threads of their own before the wait starts. The error stream
        // is tagged with strings[2] and standard output with strings[1], and StreamLogger matches
        // these tags against its own level strings.
        StreamLogger err = new StreamLogger(process.getErrorStream(), strings[2]);
        StreamLogger out = new StreamLogger(process.getInputStream(), strings[1]);
        err.start();
        out.start();
        // Blocks the caller until the child exits and returns its exit code; an interrupt during
        // the wait surfaces as InterruptedException.
        return process.waitFor();
    }
}
