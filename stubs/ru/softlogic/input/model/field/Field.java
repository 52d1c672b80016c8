/* Stand-in for the maker's input model library: the base of every input field. */
package ru.softlogic.input.model.field;

import java.math.BigDecimal;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.TransactionSum;

public abstract class Field {

    private final String key;
    private final String title;
    private final boolean required;

    protected Field(String key, String title, boolean required) {
        this.key = key;
        this.title = title;
        this.required = required;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRequired() {
        return required;
    }

    /** A data value as text: an InputElement's value title, a TransactionSum with its currency; "" for null. */
    public static String display(Object value) {
        if (value instanceof InputElement) {
            String s = ((InputElement) value).getValueTitle();
            return s == null ? "" : s;
        }
        if (value instanceof TransactionSum) {
            TransactionSum ts = (TransactionSum) value;
            String cur = ts.getCurrency() == null ? "" : " " + ts.getCurrency();
            return BigDecimal.valueOf(ts.getSum(), ts.getFractionDigits()).toPlainString() + cur;
        }
        return value == null ? "" : value.toString();
    }
}
