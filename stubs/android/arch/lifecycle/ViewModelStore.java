// Plain replacement for android.arch.lifecycle:viewmodel's ViewModelStore (not served): support
// 28's FragmentActivity and Fragment create and clear one. This project keeps no ViewModels in it.
package android.arch.lifecycle;

public class ViewModelStore {
    /**
     * Empty here; the library's clear calls onCleared on each stored ViewModel.
     */
    public final void clear() {
    }
}
