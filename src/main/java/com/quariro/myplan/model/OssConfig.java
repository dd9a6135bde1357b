/*
 * Holds a bucket name, callback URL and endpoint as mutable strings. Each starts null and is
 * filled only through its setter, with no checks on the values.
 */
package com.quariro.myplan.model;

public class OssConfig {
    private String bucketName;
    private String callbackUrl;
    private String endpoint;

    public String getBucketName() {
        return bucketName;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
