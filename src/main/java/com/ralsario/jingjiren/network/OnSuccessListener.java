/*
 * Callback for NetworkProxy replies; it receives null when a request fails.
 */
package com.ralsario.jingjiren.network;

public interface OnSuccessListener {
    public void onSuccess(CommonBean commonBean);
}
