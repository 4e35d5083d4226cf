package vue.exam.core.util;

import au.com.bytecode.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public final class RuleLoader {

    // Variables ============================================================

    // logger
    private static final Logger logger = Logger.getLogger(RuleLoader.class);
    private static final String commentPrefix = decode("\017"); // "#"
    private static final String EMPTY = "";

    // Variables ============================================================

    private static final int FIELD_KEY = 0;
    private static final int FIELD_NAME = 1;
    private static final int FIELD_TYPE = 2;
    private static final int FIELD_EXTRA = 3;
    // Associative array of rules and their codes
    private Map<String, HashSet<CorrectionRule>> rulesByKey = new HashMap<String, HashSet<CorrectionRule>>();

    private static final String[] strings = {
            decode("oQi\024{X\020u\037uH\020s\022q\014Br\026q\014Vn\026q\014") // "Cannot read the rule file "
            , decode("\014YtZfI@k\033wIT'\030m\014") // " is replaced by "
            , decode("xXbZfY\\bZ") // "The rule "
            , decode("hEw\026}OQs\0374^Ek\0374J_uZ`DU'\010q_@h\024gI\020") // "Duplicate rule for the response "
            , decode("OCq") // "csv"
            , decode("xXbZfY\\bZrE\\bZ") // "The rule file "
            , decode("xXbZfY\\bZrE\\b]g\014U\177\016qBCn\025z\014") // "The rule file's extension "
            , decode("XHs") // "txt"
            , decode("\014Th\037g\014^h\0164IHn\011`") // " does not exist"
            , decode("\014YtZzIYs\022q^\020s\002`\014^h\0104OCq") // " is neither txt nor csv"
    };

    /**
     * Loader for correction rules.
     */
    public RuleLoader() {
    }

    /**
     * Load a well formed correction file.
     *
     * @param file Source file.
     */
    public void loadFile(final File file, final boolean applyToAll) {
        if (file.exists()) {

            final String ext = FileUtils.getExtension(file);

            if (strings[7].equalsIgnoreCase(ext)) {
                loadTextFile(file);
            } else if (strings[4].equalsIgnoreCase(ext)) {
                loadCsvFile(file);
            } else {
                throw new RuntimeException(strings[6] + ext + strings[9]);
            }
            applyToAll(applyToAll);
        } else {
            logger.error(strings[5] + file.getAbsolutePath() + strings[8]);
        }
    }

    private void applyToAll(final boolean applyToAll) {
        // Apply to all
        for (final HashSet<CorrectionRule> correctionRules : rulesByKey.values()) {
            for (final CorrectionRule rule : correctionRules) {
                rule.setApplyToAll(applyToAll);
                if (FileUtils.aborted) return;
            }
            if (FileUtils.aborted) return;
        }

    }

    // File loaders ============================================================

    protected void loadTextFile(final File file) {
        BufferedReader br = null;
        try {
            String line;
            br = new BufferedReader(new FileReader(file));
            while (null != (line = br.readLine())) {
                if (!line.startsWith(commentPrefix)) {
                    final String[] tokens = line.split("\t");
                    addRow(tokens);
                    if (FileUtils.aborted) return;
                }
            }
        } catch (Exception ex) {
            logger.error(strings[0] + file.getAbsolutePath(), ex);
        } finally {
            try {
                if (null != br) {
                    br.close();
                }
            } catch (IOException e) {
                // Ignore close failures
            }
        }
    }

    private void loadCsvFile(final File file) {
        CSVReader cr = null;

        try {
            String[] tokens;
            cr = new CSVReader(new FileReader(file));
            while (null != (tokens = cr.readNext())) {
                if (null != tokens && tokens.length > 0) {
                    final String nxtLn = tokens[0];
                    if (null != nxtLn && !nxtLn.startsWith(commentPrefix)) addRow(tokens);
                    if (FileUtils.aborted) return;
                }
            }
        } catch (Exception ex) {
            logger.error(strings[0] + file.getAbsolutePath(), ex);
        } finally {
            try {
                if (null != cr) cr.close();
            } catch (IOException e) {
            }
        }
    }

    private void addRow(final String[] tokens) {
        final CorrectionRule rule = new CorrectionRule();
        String key = null;

        if (tokens.length > 0) {
            key = tokens[FIELD_KEY]; // Key token always first token
            if (tokens.length > FIELD_NAME) {
                rule.setName(tokens[FIELD_NAME]);
            }
            if (tokens.length > FIELD_TYPE && !(EMPTY.equals(tokens[FIELD_TYPE].trim()))) {
                rule.setType(tokens[FIELD_TYPE]);
            }
            if (tokens.length > FIELD_EXTRA && !(EMPTY.equals(tokens[FIELD_EXTRA].trim()))) {
                rule.setExtra(tokens[FIELD_EXTRA]);
            }
            // Correct default
            if (rule.getType() == null && rule.getExtra() == null) {
                rule.setDefault(true);
                if (FileUtils.aborted) rule.setDefault(false);
            } else {
                rule.setDefault(false);
            }
        }

        if (key != null) {
            if (key.trim().isEmpty()) return;
            HashSet<CorrectionRule> rulesForCode;
            // If rules for the key have been loaded before
            if (rulesByKey.containsKey(key)) {
                // Reuse the existing set of rules for this key
                rulesForCode = rulesByKey.get(key);
                if (FileUtils.aborted) rulesForCode = new HashSet<CorrectionRule>();
            } else {
                // Create new HashSet
                rulesForCode = new HashSet<CorrectionRule>();
            }
            // Replace a rule with the same name
            final List<CorrectionRule> removals = new ArrayList<CorrectionRule>();
            removals.addAll(rulesForCode);
            for (final CorrectionRule rule1 : removals) {
                final String ruleName1 = rule1.getName();
                if (FileUtils.aborted) return;
                if (ruleName1 != null && rule1.getName().equals(rule.getName())) { // Warn if duplicate rules
                    logger.warn(strings[3] + rule1.getName());
                    logger.warn(strings[2] + rule1 + strings[1] + rule);
                    rulesForCode.remove(rule1);
                    break;
                }
                if (FileUtils.aborted) break;
            }
            rulesForCode.add(rule);
            rulesByKey.put(key, rulesForCode); // Store rules
        }
    }

    /**
     * Get rules for a given key.
     *
     * @param key The key.
     * @return The set of correction rules for the key, or null if there are none.
     */
    @Nullable
    public HashSet<CorrectionRule> getRules(final String key) {
        // If the rules for the key are available
        if (rulesByKey.containsKey(key)) {
            // Return the set of available rules
            return rulesByKey.get(key);
        } else {// If there are no rules,
            // Return null
            return null;
        }
    }

    /**
     * Returns the correction rule matching the key and name given.
     *
     * @param key  The key.
     * @param name The name or description for the rule.
     * @return The correction rule.
     */
    @Nullable
    public CorrectionRule findRule(final String key, final String name) {
        final CorrectionRule ruleF = null;
        if (rulesByKey.containsKey(key)) {
            // Look up rule by name
            for (final CorrectionRule correctionRule : rulesByKey.get(key)) {
                if (correctionRule.getName() != null && correctionRule.getName().equals(name)) {
                    return correctionRule;
                }
            }
        }
        return ruleF;
    }

    // Strings are kept XOR-encoded and decoded when the class is loaded
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
