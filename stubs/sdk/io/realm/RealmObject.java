// Stand-in for Realm Java (it needs native Android libraries): the base class of the objects the
// in-memory Realm stores.
package io.realm;

public abstract class RealmObject {
}
