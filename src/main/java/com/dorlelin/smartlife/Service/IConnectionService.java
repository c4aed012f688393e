/*
 * Callback the connection service invokes after each connectivity check.
 */
package com.dorlelin.smartlife.Service;

public interface IConnectionService {
    void connectionService();
}
