package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the Tencent X5 SslError. X5WebActivity uses it only as a parameter type.
 */
public interface SslError {
}
