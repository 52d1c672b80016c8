/* Stand-in for the maker's input model library: structured reply data under an id. */
package ru.softlogic.input.model;

public class NestedData {
    private final String id;
    private final Object data;

    public NestedData(String id, Object data) {
        this.id = id;
        this.data = data;
    }

    public String getId() { return id; }
    public Object getData() { return data; }
}
