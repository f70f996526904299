// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config): a config update.
package com.google.firebase.remoteconfig;

public abstract class ConfigUpdate {
}
