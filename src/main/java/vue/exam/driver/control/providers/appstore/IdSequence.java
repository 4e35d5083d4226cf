package vue.exam.driver.control.providers.appstore;

class IdSequence {

    private IdSequence() {
    }

    private static Integer next() {
        return counter++;
    }

    private static int counter = 0;
}
