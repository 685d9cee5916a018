// Stand-in for Realm (io.realm): base of the stored models; deleteAll marks removed objects invalid.
package io.realm;

public abstract class RealmObject {

    boolean valid = true;

    public boolean isValid() {
        return valid;
    }
}
