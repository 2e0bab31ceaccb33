/*
 * Builds a DivContainerPresenter from three injected providers: the DivViewState provider is
 * wrapped so it resolves at most once, on first use, while the two Boolean flags are taken when
 * get runs. Instances come only through create, and each get call yields a new presenter.
 */
package com.yandex.div.core.view2.divs;

import com.yandex.view.state.DivViewState;
import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DivContextProvider
        implements Factory {

    private final Provider<DivViewState> configProvider;

    private final Provider<Boolean> enabledProvider;

    private final Provider<Boolean> focusableProvider;

    private DivContextProvider(
            Provider<DivViewState> configProvider, Provider<Boolean> enabledProvider, Provider<Boolean> focusableProvider) {
        this.configProvider = configProvider;
        this.enabledProvider = enabledProvider;
        this.focusableProvider = focusableProvider;
    }

    public static DivContextProvider create(
            Provider<DivViewState> configProvider, Provider<Boolean> enabledProvider, Provider<Boolean> focusableProvider) {
        return new DivContextProvider(configProvider, enabledProvider, focusableProvider);
    }

    @Override
    public final Object get() {
        // The config is resolved lazily; the flags are read now.
        Lazy cachedValue = DoubleCheck.lazy(configProvider);
        // Unboxing happens here, so a null Boolean from either provider throws
        // NullPointerException.
        boolean booleanValue = enabledProvider
                .get()
                .booleanValue();
        boolean booleanValue1 = focusableProvider
                .get()
                .booleanValue();
        // Each call builds its own Lazy, so the config is cached per presenter, not shared between
        // them.
        return new DivContainerPresenter(cachedValue, booleanValue, booleanValue1);
    }

}
