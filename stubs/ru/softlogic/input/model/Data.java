/* Stand-in for the maker's input model library: the data of a server reply. */
package ru.softlogic.input.model;

import java.util.List;

public class Data {
    private final List<InputElement> elements;
    private final NestedData nestedData;

    public Data(List<InputElement> elements, NestedData nestedData) {
        this.elements = elements;
        this.nestedData = nestedData;
    }

    public List<InputElement> getElements() { return elements; }
    public NestedData getNestedData() { return nestedData; }

    @Override
    public String toString() {
        return "Data" + elements + (nestedData == null ? "" : " + " + nestedData.getId());
    }
}
