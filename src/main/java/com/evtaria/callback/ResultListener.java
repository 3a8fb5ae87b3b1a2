/*
 * Callback contract with one method for a failed outcome and one for a successful one.
 */
package com.evtaria.callback;

public interface ResultListener {
    void onFailure();

    void onSuccess();
}
