/*
 * Defines the single server environment. Its baseUrl comes from the myplan.baseUrl system property
 * or a built-in default, and it prefixes the request paths built in JsonRequest and ParamRequest.
 */
package com.quariro.myplan.net.api;

public enum ServerEnvironment {
    Produce("生产环境", System.getProperty("myplan.baseUrl", "https://api.example"));
    
    

    public String label;
    public String id = "";
    public String baseUrl;
    
    private ServerEnvironment(String label, String baseUrl) {
        this.label = label;
        this.baseUrl = baseUrl;
    }
}
