/* Stand-in for the vendor's com.vue.exam.module.ComponentState: the input type of components whose state lives in an exam module plugin. */
package com.vue.exam.module;

/**
 * Marks components whose input state is kept by an exam module (plugin) rather than by the driver: their
 * input class is {@code ComponentState.class}, and the driver hands no state of its own to them.
 */
public final class ComponentState {

    private ComponentState() {
    }
}
