// Stand-in for Realm Java (it needs native Android libraries): the non-generic listener of the
// Realm versions the app was written for, called on the main thread after each committed write.
package io.realm;

public interface RealmChangeListener {
	void onChange();
}
