/* Stand-in for the maker's GUI library: a message id and, once processed by ScreenProcessor, its text. */
package plfx.msg;

public class SimpleMessageTemplate {

    private final String id;
    private String value;

    public SimpleMessageTemplate(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
