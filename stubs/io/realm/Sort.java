// Stand-in for io.realm.Sort (Realm Java): the direction of a sort on a query or its results.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
