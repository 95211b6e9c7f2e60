/*
 * Stand-in for the Huawei HMS agent's GetTokenHandler (HMS can't run here): the result code of a token
 * request.
 */
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rtnCode);
}
