/*
 * Stand-in for the Huawei HMS agent's ConnectHandler (HMS can't run here): the result code of a connect.
 */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
