/* Stand-in for the maker's server API library: the server's answer to processing an operation. */
package ru.softlogic.srv.api.operation;

import ru.softlogic.srv.DataItem;

public class ProcessingResult {
    private final ProcessingResultType type;
    private final DataItem[] dataItems;
    private final String errorText;

    public ProcessingResult(ProcessingResultType type, DataItem[] dataItems, String errorText) {
        this.type = type;
        this.dataItems = dataItems;
        this.errorText = errorText;
    }

    public ProcessingResultType getType() { return type; }
    public DataItem[] getDataItems() { return dataItems; }
    public String getErrorText() { return errorText; }

    @Override
    public String toString() {
        return type + (dataItems == null ? "" : java.util.Arrays.toString(dataItems)) + (errorText == null ? "" : " " + errorText);
    }
}
