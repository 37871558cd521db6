/*
 * Stand-in for android.arch.lifecycle:viewmodel, which the registry does not serve: whatever
 * owns a ViewModelStore, such as the support library's FragmentActivity.
 */
package android.arch.lifecycle;

public interface ViewModelStoreOwner {

    ViewModelStore getViewModelStore();
}
