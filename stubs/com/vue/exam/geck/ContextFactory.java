/* Stand-in for the vendor's LOFT form-assembly library (com.vue.exam.geck): creates contexts. */
package com.vue.exam.geck;

/**
 * Creates form assembly contexts.
 */
public final class ContextFactory {

    private ContextFactory() {
    }

    public static Context makeContext() {
        return new Context();
    }
}
