package com.brinenix.hwzs.mvp;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * 获取ViewModel。Declared in this non-generic interface, not in BaseActivity/BaseFragment, so that
 * subclasses extending the raw base types still get a generic getViewModel.
 */
public interface ViewModelOwner extends ViewModelStoreOwner {

    /**
     * Uses the owner's default factory, which builds AndroidViewModels with the Application.
     */
    default <T extends ViewModel> T getViewModel(@NonNull Class<T> modelClass) {
        return new ViewModelProvider(this).get(modelClass);
    }
}
