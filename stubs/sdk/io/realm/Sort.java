// Stand-in for Realm Java (it needs native Android libraries): the order of RealmQuery.findAllSorted.
package io.realm;

public enum Sort {
	ASCENDING,
	DESCENDING
}
