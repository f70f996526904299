// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config): one value of a key.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    boolean asBoolean();

    double asDouble();

    long asLong();

    String asString();

    int getSource();
}
