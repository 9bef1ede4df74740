package com.tencent.tbs.ug.core.framework;

/**
 * Runs the JS API calls of a UG page.
 */
public interface IUgJsapiExecutor {

    /**
     * @param posId the position the page belongs to
     * @param api the API's name
     * @param params the call's JSON parameters, may be empty
     * @return the answer to the page, or null when this executor has no such API
     */
    String exec(String posId, String api, String params);
}
