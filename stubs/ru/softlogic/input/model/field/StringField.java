/* Stand-in for the maker's input model library: a text field; a secret one hides what is typed. */
package ru.softlogic.input.model.field;

public class StringField extends Field {

    private final boolean secret;

    public StringField(String key, String title, boolean required, boolean secret) {
        super(key, title, required);
        this.secret = secret;
    }

    public boolean isSecret() {
        return secret;
    }
}
