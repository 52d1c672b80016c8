/* Stand-in for the maker's server API library: outcome of processing an operation. */
package ru.softlogic.srv.api.operation;

public enum ProcessingResultType {
    Ok, Error
}
