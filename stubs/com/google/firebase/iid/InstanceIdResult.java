// Stand-in for Firebase's InstanceIdResult (Firebase's token comes from Google's servers): the token of this install.
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
