/*
 * Holds an empty main method that does nothing when run.
 */
package gardenia.module.stage.print;

public class MainStub {

    public static void main(String[] args) {
    }
}
