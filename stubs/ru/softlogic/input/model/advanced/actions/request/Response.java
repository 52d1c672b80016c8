/* Stand-in for the maker's input model library: a reply of the processing server. */
package ru.softlogic.input.model.advanced.actions.request;

/** The errors are 0 when fine. */
public class Response<T> {
    private final int serverError;
    private final int serviceError;
    private final T data;

    public Response(int serverError, int serviceError, T data) {
        this.serverError = serverError;
        this.serviceError = serviceError;
        this.data = data;
    }

    public int getServerError() { return serverError; }
    public int getServiceError() { return serviceError; }
    public T getData() { return data; }

    @Override
    public String toString() {
        return "Response[serverError=" + serverError + ", serviceError=" + serviceError + ", data=" + data + "]";
    }
}
