// Replacement for android.arch.lifecycle:viewmodel's ViewModelStoreOwner (not served), which
// support 28's FragmentActivity and Fragment implement.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
