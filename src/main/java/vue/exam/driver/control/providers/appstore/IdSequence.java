/*
 * Hands out increasing integer ids from a static counter starting at zero.
 */
package vue.exam.driver.control.providers.appstore;

class IdSequence {

    private IdSequence() {
    }

    static Integer getNextId() {
        return counter++;
    }

    private static int counter = 0;
}
