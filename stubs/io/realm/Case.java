// Stand-in for io.realm.Case (Realm Java): whether a string condition tells upper and lower case apart.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
