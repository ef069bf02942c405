// Stand-in for Firebase Instance ID's result (a push service, not served).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
