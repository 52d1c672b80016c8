/* Stand-in for the maker's input model library: a request to the processing server. */
package ru.softlogic.input.model.advanced.actions.request;

import java.util.Map;

public class RequestData {
    private String function;
    private short idProvider;
    private short idService;
    private Map<String, String> params;

    public String getFunction() { return function; }
    public void setFunction(String function) { this.function = function; }
    public void setIdProvider(short idProvider) { this.idProvider = idProvider; }
    public short getIdService() { return idService; }
    public void setIdService(short idService) { this.idService = idService; }
    public Map<String, String> getParams() { return params; }
    public void setParams(Map<String, String> params) { this.params = params; }
}
