/*
 * Stand-in for android.arch.lifecycle:viewmodel, which the registry does not serve: the
 * support library's fragment classes compile and run against this small working version.
 */
package android.arch.lifecycle;

public abstract class ViewModel {

    /** Called once when the store that holds this model is cleared. */
    protected void onCleared() {
    }
}
