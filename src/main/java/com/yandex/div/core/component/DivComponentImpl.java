/*
 * Builds a dependency graph in three nested scopes out of Dagger providers. DivComponentImpl is
 * created from a Context and an app module and sets up the shared providers once. Each builder
 * returned by c() makes a ViewComponentImpl that reads flags and services from an h_2 config and
 * adds view-level providers on top of the parent's. Each builder returned by o() makes a
 * ViewScopeComponentImpl for one Div2View on top of both. A provider wrapped in DoubleCheck
 * creates its object on the first get and returns that same object afterwards, within the
 * component that owns it, so parent objects are shared by every view component and view-level
 * objects by every view scope built from it.
 */
package com.yandex.div.core.component;

import android.content.Context;
import android.renderscript.RenderScript;
import android.view.ContextThemeWrapper;

import com.yandex.div.core.ae;
import com.yandex.div.core.ag;
import com.yandex.div.core.aj;
import com.yandex.div.core.al;
import com.yandex.div.core.am;
import com.yandex.div.core.an;
import com.yandex.div.core.ap;
import com.yandex.div.core.aq;
import com.yandex.div.core.av;
import com.yandex.div.core.aw;
import com.yandex.div.core.ax;
import com.yandex.div.core.ay;
import com.yandex.div.core.az;
import com.yandex.div.core.ba;
import com.yandex.div.core.bb;
import com.yandex.div.core.bc;
import com.yandex.div.core.bd;
import com.yandex.div.core.bg;
import com.yandex.div.core.e_2;
import com.yandex.div.core.g_2;
import com.yandex.div.core.h_2;
import com.yandex.div.core.i_2;
import com.yandex.div.core.j_2;
import com.yandex.div.core.k_2;
import com.yandex.div.core.l_2;
import com.yandex.div.core.m_2;
import com.yandex.div.core.n_2;
import com.yandex.div.core.view2.Div2View;
import com.yandex.div.core.view2.ab;
import com.yandex.div.core.view2.ac;
import com.yandex.div.core.view2.ad;
import com.yandex.div.core.view2.ah;
import com.yandex.div.core.view2.divs.aa;
import com.yandex.div.core.view2.divs.af;
import com.yandex.div.core.view2.divs.ai;
import com.yandex.div.core.view2.divs.ak;
import com.yandex.div.core.view2.divs.ao;
import com.yandex.div.core.view2.divs.ar;
import com.yandex.div.core.view2.divs.as;
import com.yandex.div.core.view2.divs.y;
import com.yandex.div.core.view2.f_2;
import com.yandex.div.core.view2.x;
import com.yandex.div.core.z;
import com.yandex.div.f.d_2;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * Root of the graph and the owner of every provider shared across view components. Besides the
 * static builder(), its only operations are b(), which goes through the app module, and c(), which
 * starts a child view component.
 */
public final class DivComponentImpl implements o {

    /**
     * Points to this instance. c() hands it to each ViewComponentBuilder so that view components
     * can read the parent's provider fields directly.
     */
    private final DivComponentImpl self;

    /**
     * Kept after construction because b() calls az.a on the module again on every call.
     */
    private final av appModule;

    /**
     * Returns the Context passed to the builder. ViewComponentImpl also reads it when building its
     * animation handler.
     */
    private Provider<Context> contextProvider;

    /**
     * Not wrapped in DoubleCheck, so this component does not cache its result; t.a receives the
     * provider itself.
     */
    private Provider<com.yandex.a.a.a_2> loadReporterProvider;

    /**
     * Cached for the life of this component. Every view component's containerPresenterProvider
     * reads this same provider.
     */
    private Provider<com.yandex.a.a.b_2> viewStateProvider;

    private Provider<com.yandex.div.c.p> imageLoaderProvider;

    /**
     * Not cached here. It feeds both diskCacheProvider and cacheKeyProvider.
     */
    private Provider<com.yandex.div.c.m> requestExecutorProvider;

    private Provider<com.yandex.div.c.k> loaderProvider;

    /**
     * Not cached here. cacheKeyProvider, preparedConfigurationProvider and each view component's
     * memoryCacheProvider all take it.
     */
    private Provider<com.yandex.div.c.b.b_2> diskCacheProvider;

    /**
     * Not cached here. Besides cacheKeyProvider, each view component's backgroundLoaderProvider
     * reads it.
     */
    private Provider<ExecutorService> executorServiceProvider;

    private Provider<com.yandex.div.c.e> cacheKeyProvider;

    private Provider<com.yandex.div.c.a_2> cacheProvider;

    /**
     * Cached once per root component and read by every view component's typeRegistryProvider.
     */
    private Provider<com.yandex.div.internal.f.g> preloaderProvider;

    /**
     * Returns whatever configuration the builder held, wrapped as a fixed-value provider.
     */
    private Provider<d_2> configurationHolderProvider;

    /**
     * Combines the configuration holder, context, disk cache and cache key. Each view component's
     * playerCacheProvider reads it.
     */
    private Provider<d_2> preparedConfigurationProvider;

    /**
     * This field and the three below are cached one per root. Every view component gathers all
     * four into its actionListenersProvider set, so all view components see the same four
     * instances.
     */
    private Provider<com.yandex.div.core.a.g> actionHandlerSetProvider;

    private Provider<com.yandex.div.core.a.g> actionLoggerProvider;

    private Provider<com.yandex.div.core.a.g> actionTrackerProvider;

    private Provider<com.yandex.div.core.a.g> actionDispatcherProvider;

    /**
     * Order matters: each factory call captures the provider field's value at that moment. A field
     * must therefore be assigned before any later line passes it on. For example, assigning
     * cacheKeyProvider before diskCacheProvider would hand q.a a null provider.
     */
    private DivComponentImpl(av appModule, Context context, d_2 divConfiguration) {
        this.self = this;
        this.appModule = appModule;
        // Wraps the given Context so that every get returns that same Context object.
        this.contextProvider = InstanceFactory.a(context);
        this.loadReporterProvider = bb.a(appModule);
        // With DoubleCheck, the first get builds the object and later gets on this component
        // return it. The wrapped t.a factory still receives loadReporterProvider as a provider,
        // not as a value.
        this.viewStateProvider = DoubleCheck.provider(
                t.a(this.contextProvider, this.loadReporterProvider));
        this.imageLoaderProvider = DoubleCheck.provider(
                ba.a(appModule));
        this.requestExecutorProvider = ay.a(appModule);
        // The factory takes no inputs. Wrapping it caches one instance per root component.
        this.loaderProvider = DoubleCheck.provider(
                com.yandex.div.c.l.a());
        // Left unwrapped: each get goes through r.a with the three providers above, and this
        // component keeps no result.
        this.diskCacheProvider = r.a(
                this.requestExecutorProvider, this.imageLoaderProvider, this.loaderProvider);
        this.executorServiceProvider = ax.a(appModule);
        // Depends on three providers, two of them uncached, but this wrapper caches what it builds
        // on the first get.
        this.cacheKeyProvider = DoubleCheck.provider(
                q.a(
                        this.requestExecutorProvider, this.diskCacheProvider, this.executorServiceProvider));
        // Cached result of aw.a on the app module. preloaderProvider is its only consumer in this
        // class.
        this.cacheProvider = DoubleCheck.provider(
                aw.a(appModule));
        this.preloaderProvider = DoubleCheck.provider(
                u.a(this.cacheProvider));
        // The builder has no setter for the configuration, so the value passed here is whatever
        // its field holds when a() runs.
        this.configurationHolderProvider = InstanceFactory.a(divConfiguration);
        // Needs contextProvider, diskCacheProvider and cacheKeyProvider assigned above, together
        // with the configuration holder.
        this.preparedConfigurationProvider = DoubleCheck.provider(
                w.a(
                        this.configurationHolderProvider, this.contextProvider, this.diskCacheProvider, this.cacheKeyProvider));
        // These four lines create providers with no inputs, each cached one per root, so their
        // order among themselves does not matter.
        this.actionHandlerSetProvider = DoubleCheck.provider(com.yandex.div.core.a.b_2.a());
        this.actionLoggerProvider = DoubleCheck.provider(com.yandex.div.core.a.l.a());
        this.actionTrackerProvider = DoubleCheck.provider(com.yandex.div.core.a.f.a());
        this.actionDispatcherProvider = DoubleCheck.provider(com.yandex.div.core.a.d.a());
    }

    /**
     * Each call returns a new, independent builder. a(Context) and a(av) must both be called
     * before a(), otherwise a() throws.
     */
    public static o.a_2 builder() {
        return new DivComponentBuilder();
    }

    /**
     * Nothing is cached here: every call runs az.a on the app module again. A caller that needs
     * one shared result has to keep it.
     */
    @Override
    public com.yandex.div.c.o b() {
        return az.a(this.appModule);
    }

    /**
     * Each call returns a new builder bound to this root. Every view component it builds shares
     * this root's cached providers but gets its own view-level providers.
     */
    @Override
    public com.yandex.div.core.c.b_2.a_2 c() {
        return new ViewComponentBuilder(this.self);
    }

    /**
     * Collects the two required inputs of the root component. Calling a setter again replaces the
     * earlier value.
     */
    private static final class DivComponentBuilder implements o.a_2 {

        private Context context;

        private av appModule;

        // This builder offers no setter for it, so the component always receives null.
        private d_2 divConfiguration;

        /**
         * checkBuilderRequirement throws IllegalStateException naming the missing type when a
         * field is still null. Context is checked first, so if both are missing the error names
         * Context.
         */
        @Override
        public o a() {
            Preconditions.checkBuilderRequirement(this.context, Context.class);
            Preconditions.checkBuilderRequirement(this.appModule, av.class);
            return new DivComponentImpl(this.appModule, this.context, this.divConfiguration);
        }

        /**
         * checkNotNull throws NullPointerException right away, so a null module fails here rather
         * than at build time.
         */
        @Override
        public o.a_2 a(av appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * Like the module setter, rejects null at once and returns this builder for chaining.
         */
        @Override
        public o.a_2 a(Context context) {
            this.context = Preconditions.checkNotNull(context);
            return this;
        }
    }

    /**
     * Collects the six values a view component needs. All six are required by a(), and each
     * builder is tied to the root that created it.
     */
    private static final class ViewComponentBuilder implements com.yandex.div.core.c.b_2.a_2 {

        private final DivComponentImpl parent;

        private com.yandex.div.core.f.c.a_2 pageCallbacks;

        private ContextThemeWrapper themeWrapper;

        private h_2 viewConfig;

        private com.yandex.div.core.f.c.c_2 viewCacheKey;

        private an divContext;

        private Integer theme;

        private ViewComponentBuilder(DivComponentImpl parent) {
            this.parent = parent;
        }

        /**
         * Checks the inputs in the listed order, so the first missing one named in the exception
         * is the earliest in this list. Every call builds a new ViewComponentImpl with fresh
         * view-level providers.
         */
        @Override
        public com.yandex.div.core.c.b_2 a() {
            Preconditions.checkBuilderRequirement(this.themeWrapper, ContextThemeWrapper.class);
            Preconditions.checkBuilderRequirement(this.viewConfig, h_2.class);
            Preconditions.checkBuilderRequirement(this.theme, Integer.class);
            Preconditions.checkBuilderRequirement(this.divContext, an.class);
            Preconditions.checkBuilderRequirement(this.viewCacheKey, com.yandex.div.core.f.c.c_2.class);
            Preconditions.checkBuilderRequirement(this.pageCallbacks, com.yandex.div.core.f.c.a_2.class);
            return new ViewComponentImpl(
                    this.parent,
                    this.viewConfig,
                    this.themeWrapper,
                    this.theme,
                    this.divContext,
                    this.viewCacheKey,
                    this.pageCallbacks);
        }

        @Override
        public com.yandex.div.core.c.b_2.a_2 a(com.yandex.div.core.f.c.a_2 pageCallbacks) {
            this.pageCallbacks = Preconditions.checkNotNull(pageCallbacks);
            return this;
        }

        @Override
        public com.yandex.div.core.c.b_2.a_2 a(com.yandex.div.core.f.c.c_2 viewCacheKey) {
            this.viewCacheKey = Preconditions.checkNotNull(viewCacheKey);
            return this;
        }

        /**
         * This setter does no null check, so a null divContext is accepted here and only rejected
         * when a() runs.
         */
        @Override
        public com.yandex.div.core.c.b_2.a_2 a(an divContext) {
            this.divContext = divContext;
            return this;
        }

        /**
         * The int is boxed into the Integer field. Calling this setter is what satisfies a()'s
         * Integer check for theme.
         */
        @Override
        public com.yandex.div.core.c.b_2.a_2 a(int theme) {
            this.theme = Preconditions.checkNotNull(theme);
            return this;
        }

        /**
         * Rejects null at once. The stored config is the source of most flags read by the view
         * component.
         */
        @Override
        public com.yandex.div.core.c.b_2.a_2 a(h_2 viewConfig) {
            this.viewConfig = Preconditions.checkNotNull(viewConfig);
            return this;
        }

        @Override
        public com.yandex.div.core.c.b_2.a_2 a(ContextThemeWrapper themeWrapper) {
            this.themeWrapper = Preconditions.checkNotNull(themeWrapper);
            return this;
        }
    }

    /**
     * View-level component. It reads options from an h_2 config, builds binders and helpers on top
     * of the parent's shared providers, and exposes them through its letter-named getters. Cached
     * providers here give one instance per view component.
     */
    private static final class ViewComponentImpl implements com.yandex.div.core.c.b_2 {

        /**
         * Points to this instance. o() passes it to each ViewScopeBuilder so view scopes can read
         * this component's provider fields.
         */
        private final ViewComponentImpl self;

        /**
         * Lets the constructor and o() reach the root's shared providers.
         */
        private final DivComponentImpl parent;

        /**
         * Kept because d(), i(), p(), v() and A() read the config again on every call rather than
         * through a cached provider.
         */
        private final h_2 viewConfig;

        private final com.yandex.div.core.f.c.c_2 viewCacheKey;

        private final com.yandex.div.core.f.c.a_2 pageCallbacks;

        private final an divContext;

        /**
         * Also read by each ViewScopeComponentImpl for its visibility tracker, and passed through
         * a raw cast to renderScriptProvider.
         */
        private Provider<ContextThemeWrapper> themeWrapperProvider;

        private Provider<Integer> themeProvider;

        private Provider<Boolean> isStateIdUniqueProvider;

        private Provider<Context> themedContextProvider;

        private Provider<Boolean> tapOutsideDismissTooltipsProvider;

        private Provider<Boolean> forceParseTemplatesProvider;

        private Provider<com.yandex.div.internal.f.j.b_2> variableListenerProvider;

        private Provider<com.yandex.div.internal.f.j> variableRegistryProvider;

        private Provider<Boolean> assertionsEnabledProvider;

        private Provider<com.yandex.div.internal.f.a.b_2> animationRunnerProvider;

        private Provider<com.yandex.div.internal.f.i> typeRegistryProvider;

        private Provider<com.yandex.div.core.view2.v> viewRegistryProvider;

        private Provider<com.yandex.div.internal.f.k> variableCacheProvider;

        private Provider<com.yandex.div.internal.f.a.d> animationHandlerProvider;

        private Provider<x> viewProducerProvider;

        private Provider<com.yandex.div.core.i.d> imageSourceProvider;

        private Provider<com.yandex.div.core.view2.divs.g> tabsAdapterProvider;

        /**
         * Created empty in the constructor and filled in near its end, so that providers built
         * earlier can already take it as a dependency.
         */
        private Provider<f_2> viewFactoryProvider;

        private Provider<bd> downloadCacheProvider;

        private Provider<com.yandex.div.core.f_2> playerFactoryProvider;

        private Provider<bg> playerBinderProvider;

        private Provider<g_2> divActionHandlerProvider;

        private Provider<Boolean> accessibilityEnabledProvider;

        private Provider<Boolean> containerPresenterFlagProvider;

        private Provider<com.yandex.div.core.view2.divs.b_2> containerPresenterProvider;

        private Provider<ab> typeResolverProvider;

        private Provider<ad> bindingContextProvider;

        private Provider<com.yandex.div.core.view2.n> imageLoadingHelperProvider;

        private Provider<aq> transientViewsProvider;

        private Provider<ap> singleTimeOverflowActionProvider;

        private Provider<List<? extends com.yandex.div.core.g.c_2>> extensionHandlerListProvider;

        private Provider<com.yandex.div.core.g.a_2> extensionControllerProvider;

        private Provider<bc> divViewCreatorProvider;

        /**
         * One registry per view component. Every view scope's h() returns this same instance, and
         * many binders below take it.
         */
        private Provider<com.yandex.div.core.view2.c.c_2> stateRegistryProvider;

        private Provider<com.yandex.div.core.m.b_2> tooltipControllerProvider;

        private Provider<Boolean> divBinderFlagProvider;

        private Provider<Boolean> divBinderOptionProvider;

        private Provider<Boolean> sharedBinderFlagProvider;

        private Provider<com.yandex.div.core.view2.divs.d> divBinderProvider;

        private Provider<com.yandex.div.core.view2.divs.o> divBinderHelperProvider;

        private Provider<com.yandex.div.core.view2.h> bindingHelperProvider;

        /**
         * Shared base dependency: nearly every binder built later in the constructor takes this
         * provider first.
         */
        private Provider<com.yandex.div.core.view2.divs.i> baseBinderProvider;

        private Provider<Map<String, ? extends com.yandex.div.core.h.a_2>> handlerMapProvider;

        private Provider<com.yandex.div.core.h.a_2> defaultHandlerProvider;

        private Provider<com.yandex.div.core.view2.t> handlerResolverProvider;

        private Provider<Boolean> resolverBinderFlagProvider;

        private Provider<com.yandex.div.core.view2.divs.an> resolverBinderProvider;

        private Provider<com.yandex.div.core.d.d> updateStoreProvider;

        private Provider<com.yandex.div.core.d.g> updateManagerProvider;

        /**
         * Also created empty and filled in later. The view creator itself needs binders that need
         * the view creator, so it must exist before they are built.
         */
        private Provider<com.yandex.div.core.view2.k> viewCreatorProvider;

        private Provider<com.yandex.div.core.view2.divs.k> nestingBinderProvider;

        private Provider<af> styleResolverHolderProvider;

        private Provider<e_2> focusModuleProvider;

        private Provider<com.yandex.div.core.view2.p> backgroundLoaderProvider;

        private Provider<com.yandex.div.core.view2.divs.u> sourceBinderProvider;

        private Provider<com.yandex.div.core.view2.divs.q> alternateSourceBinderProvider;

        private Provider<com.yandex.div.core.view2.divs.s> compositeBinderProvider;

        private Provider<Float> galleryDimensionProvider;

        private Provider<com.yandex.div.core.view2.divs.gallery.a_2> galleryBinderProvider;

        private Provider<ar> pagingRegistryProvider;

        private Provider<aa> pagingBinderProvider;

        private Provider<com.yandex.div.internal.widget.tabs.h> tabsHelperProvider;

        private Provider<com.yandex.div.core.view2.divs.a.c_2> tabsBinderProvider;

        private Provider<com.yandex.div.e.a_2> soundPlayerProvider;

        private Provider<com.yandex.div.core.k.j> loadTrackerProvider;

        private Provider<com.yandex.div.core.f.c.a_2> pageCallbacksProvider;

        private Provider<com.yandex.div.core.f.c.c_2> viewCacheKeyProvider;

        private Provider<com.yandex.div.core.f.a.c_2> playerCacheProvider;

        private Provider<com.yandex.div.core.f.e> variableStorageProvider;

        private Provider<com.yandex.div.core.f.c.g> storageAccessorProvider;

        private Provider<ak> switchingBinderProvider;

        private Provider<com.yandex.div.core.ar> extensionFeatureProvider;

        private Provider<com.yandex.div.core.view2.divs.m> extensionBinderProvider;

        private Provider<com.yandex.div.core.view2.divs.w> pagingLinkedBinderProvider;

        private Provider<com.yandex.div.core.f.c.d> storageObserverProvider;

        private Provider<Boolean> registryFlagProvider;

        private Provider<ai> expressionBinderProvider;

        private Provider<y> handlerBinderProvider;

        private Provider<com.yandex.div.core.view2.divs.ad> alternateHandlerBinderProvider;

        private Provider<com.yandex.div.core.player.i> playerRegistryProvider;

        private Provider<com.yandex.div.core.view2.divs.ap> playerViewBinderProvider;

        private Provider<com.yandex.div.core.l.b_2> accessibilityCallbacksProvider;

        private Provider<com.yandex.div.core.player.d> playerFeatureProvider;

        private Provider<com.yandex.div.core.k.c_2> loadControllerProvider;

        private Provider<com.yandex.div.c.b.a_2> memoryCacheProvider;

        private Provider<RenderScript> renderScriptProvider;

        private Provider<ah> renderListenerProvider;

        /**
         * Set built from the parent's four action providers, so its members are the same instances
         * in every view component of one root.
         */
        private Provider<Set<com.yandex.div.core.a.g>> actionListenersProvider;

        private Provider<com.yandex.div.core.a.h> actionResolverProvider;

        private Provider<Boolean> triggersEnabledProvider;

        /**
         * Follows the same rule as the parent: a provider field must be set before it is passed
         * on. The exceptions are viewFactoryProvider and viewCreatorProvider, which are created
         * empty early and given their delegates at the end.
         */
        private ViewComponentImpl(DivComponentImpl parent, h_2 viewConfig, ContextThemeWrapper themeWrapper, Integer theme, an divContext, com.yandex.div.core.f.c.c_2 viewCacheKey, com.yandex.div.core.f.c.a_2 pageCallbacks) {
            this.self = this;
            this.parent = parent;
            this.viewConfig = viewConfig;
            this.viewCacheKey = viewCacheKey;
            this.pageCallbacks = pageCallbacks;
            this.divContext = divContext;
            // Theme wrapper and theme are wrapped as fixed-value providers, so every get returns
            // the objects given to the builder.
            this.themeWrapperProvider = InstanceFactory.a(themeWrapper);
            this.themeProvider = InstanceFactory.a(theme);
            // Providers built straight from viewConfig like this one are not wrapped in
            // DoubleCheck, so each get goes through the factory again.
            this.isStateIdUniqueProvider = com.yandex.div.core.ai.a(viewConfig);
            // Combines the theme wrapper, the theme number and a flag from the config. The result
            // is cached and shared by viewProducerProvider and tabsBinderProvider.
            this.themedContextProvider = DoubleCheck.provider(
                    f.a(
                            this.themeWrapperProvider, this.themeProvider, this.isStateIdUniqueProvider));
            this.tapOutsideDismissTooltipsProvider = com.yandex.div.core.ak.a(viewConfig);
            this.forceParseTemplatesProvider = al.a(viewConfig);
            this.variableListenerProvider = com.yandex.div.core.aa.a(viewConfig);
            this.variableRegistryProvider = DoubleCheck.provider(
                    h.a(
                            this.forceParseTemplatesProvider, this.variableListenerProvider));
            this.assertionsEnabledProvider = ae.a(viewConfig);
            this.animationRunnerProvider = DoubleCheck.provider(
                    com.yandex.div.internal.f.a.c_2.a(this.assertionsEnabledProvider));
            // Combines three view-level providers with the parent's preloaderProvider, so the
            // preloader object is the same across every view component of one root.
            this.typeRegistryProvider = DoubleCheck.provider(
                    g.a(
                            this.tapOutsideDismissTooltipsProvider, this.variableRegistryProvider, this.animationRunnerProvider, parent.preloaderProvider));
            this.viewRegistryProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.w.a());
            this.variableCacheProvider = com.yandex.div.core.ab.a(viewConfig);
            this.animationHandlerProvider = DoubleCheck.provider(
                    com.yandex.div.internal.f.a.e.a(parent.contextProvider, this.variableCacheProvider));
            this.viewProducerProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.y.a(
                            this.themedContextProvider, this.typeRegistryProvider, this.viewRegistryProvider, this.variableCacheProvider, this.animationHandlerProvider));
            this.imageSourceProvider = com.yandex.div.core.w.a(viewConfig);
            this.tabsAdapterProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.divs.h.a(this.imageSourceProvider));
            // Until setDelegate runs near the end of this constructor, calling get on this
            // provider fails. Nothing in the constructor may therefore call get on it, even
            // indirectly through tooltipControllerProvider or updateManagerProvider.
            this.viewFactoryProvider = new DelegateFactory<>();
            this.downloadCacheProvider = com.yandex.div.core.y.a(viewConfig);
            this.playerFactoryProvider = m_2.a(viewConfig);
            this.playerBinderProvider = com.yandex.div.core.u.a(viewConfig);
            this.divActionHandlerProvider = i_2.a(viewConfig);
            this.accessibilityEnabledProvider = aj.a(viewConfig);
            this.containerPresenterFlagProvider = am.a(viewConfig);
            this.containerPresenterProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.divs.c_2.a(
                            parent.viewStateProvider, this.accessibilityEnabledProvider, this.containerPresenterFlagProvider));
            this.typeResolverProvider = DoubleCheck.provider(
                    ac.a(
                            this.playerFactoryProvider, this.playerBinderProvider, this.divActionHandlerProvider, this.containerPresenterProvider));
            // Passes a freshly created com.yandex.div.core.view2.an factory inline; no field keeps
            // it.
            this.bindingContextProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.ae.a(
                            com.yandex.div.core.view2.an.a(), this.typeResolverProvider));
            this.imageLoadingHelperProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.o.a(this.imageSourceProvider));
            this.transientViewsProvider = com.yandex.div.core.o.a(viewConfig);
            this.singleTimeOverflowActionProvider = n_2.a(viewConfig);
            this.extensionHandlerListProvider = com.yandex.div.core.v.a(viewConfig);
            this.extensionControllerProvider = DoubleCheck.provider(
                    com.yandex.div.core.g.b_2.a(this.extensionHandlerListProvider));
            // Built from the image loading helper and three config-derived providers. c() returns
            // its cached instance.
            this.divViewCreatorProvider = DoubleCheck.provider(
                    com.yandex.div.core.c.c_2.a(
                            this.imageLoadingHelperProvider, this.transientViewsProvider, this.singleTimeOverflowActionProvider, this.extensionControllerProvider));
            this.stateRegistryProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.c.d.a());
            // Takes the still-empty viewFactoryProvider. This works because the tooltip controller
            // is only built on a later get, after the delegate is set.
            this.tooltipControllerProvider = DoubleCheck.provider(
                    com.yandex.div.core.m.d.a(
                            this.viewFactoryProvider, this.downloadCacheProvider, this.bindingContextProvider, this.divViewCreatorProvider, this.stateRegistryProvider));
            this.divBinderFlagProvider = ag.a(viewConfig);
            this.divBinderOptionProvider = com.yandex.div.core.ad.a(viewConfig);
            this.sharedBinderFlagProvider = com.yandex.div.core.ac.a(viewConfig);
            // Reads three separate boolean providers from the config together with three services;
            // g() returns the cached result.
            this.divBinderProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.divs.f.a(
                            this.divActionHandlerProvider, this.playerFactoryProvider, this.containerPresenterProvider, this.divBinderFlagProvider, this.divBinderOptionProvider, this.sharedBinderFlagProvider));
            this.divBinderHelperProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.divs.p.a(this.divBinderProvider));
            this.bindingHelperProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.i.a(this.sharedBinderFlagProvider));
            this.baseBinderProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.divs.j.a(
                            this.tabsAdapterProvider, this.tooltipControllerProvider, this.divBinderHelperProvider, this.bindingHelperProvider));
            this.handlerMapProvider = j_2.a(viewConfig);
            this.defaultHandlerProvider = z.a(viewConfig);
            this.handlerResolverProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.u.a(this.handlerMapProvider, this.defaultHandlerProvider));
            this.resolverBinderFlagProvider = com.yandex.div.core.af.a(viewConfig);
            // Combines the base binder with the handler resolver, which itself merges a handler
            // map and a default handler from the config.
            this.resolverBinderProvider = DoubleCheck.provider(
                    ao.a(
                            this.baseBinderProvider, this.handlerResolverProvider, this.imageSourceProvider, this.resolverBinderFlagProvider));
            this.updateStoreProvider = DoubleCheck.provider(
                    com.yandex.div.core.d.e.a());
            this.updateManagerProvider = DoubleCheck.provider(
                    com.yandex.div.core.d.h.a(this.updateStoreProvider, this.viewFactoryProvider));
            // Example of the cycle: viewCreator needs nestingBinder, which needs viewCreator.
            // Likewise viewFactory needs viewCreator, which reaches tooltipController through
            // baseBinder, and tooltipController needs viewFactory. Creating the delegates empty
            // first breaks both loops.
            this.viewCreatorProvider = new DelegateFactory<>();
            this.nestingBinderProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.divs.l.a(
                            this.baseBinderProvider, this.viewProducerProvider, this.updateManagerProvider, this.updateStoreProvider, this.viewCreatorProvider, this.stateRegistryProvider));
            this.styleResolverHolderProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.divs.ag.a(this.baseBinderProvider));
            this.focusModuleProvider = l_2.a(viewConfig);
            this.backgroundLoaderProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.q.a(this.focusModuleProvider, parent.executorServiceProvider));
            // This binder and the one below take the same four inputs but come from different
            // factories, v and r.
            this.sourceBinderProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.divs.v.a(
                            this.baseBinderProvider, this.imageSourceProvider, this.backgroundLoaderProvider, this.stateRegistryProvider));
            this.alternateSourceBinderProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.divs.r.a(
                            this.baseBinderProvider, this.imageSourceProvider, this.backgroundLoaderProvider, this.stateRegistryProvider));
            this.compositeBinderProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.divs.t.a(
                            this.baseBinderProvider, this.updateManagerProvider, this.updateStoreProvider, this.viewCreatorProvider));
            this.galleryDimensionProvider = com.yandex.div.core.x.a(viewConfig);
            // Besides the shared binders, takes a float from the config through
            // galleryDimensionProvider.
            this.galleryBinderProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.divs.gallery.b_2.a(
                            this.baseBinderProvider, this.viewProducerProvider, this.viewCreatorProvider, this.updateStoreProvider, this.galleryDimensionProvider));
            this.pagingRegistryProvider = DoubleCheck.provider(
                    as.a());
            this.pagingBinderProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.divs.ab.a(
                            this.baseBinderProvider, this.viewProducerProvider, this.viewCreatorProvider, this.updateStoreProvider, this.divBinderProvider, this.pagingRegistryProvider));
            this.tabsHelperProvider = DoubleCheck.provider(
                    com.yandex.div.core.c.e.a(this.defaultHandlerProvider));
            this.tabsBinderProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.divs.a.e.a(
                            this.baseBinderProvider,
                            this.viewProducerProvider,
                            this.typeRegistryProvider,
                            this.tabsHelperProvider,
                            this.divBinderProvider,
                            this.playerFactoryProvider,
                            this.bindingContextProvider,
                            this.updateStoreProvider,
                            this.themedContextProvider));
            this.soundPlayerProvider = com.yandex.div.core.t.a(viewConfig);
            this.loadTrackerProvider = DoubleCheck.provider(
                    com.yandex.div.core.k.k.a());
            this.pageCallbacksProvider = InstanceFactory.a(pageCallbacks);
            this.viewCacheKeyProvider = InstanceFactory.a(viewCacheKey);
            // Reads the parent's preparedConfigurationProvider, so it depends on the root's
            // configuration and caches.
            this.playerCacheProvider = DoubleCheck.provider(
                    com.yandex.div.core.f.a.d.a(parent.preparedConfigurationProvider));
            // Cached per view component and returned by j(). storageAccessorProvider and
            // storageObserverProvider both build on this same instance.
            this.variableStorageProvider = DoubleCheck.provider(
                    com.yandex.div.core.f.g.a(
                            this.pageCallbacksProvider, this.viewCacheKeyProvider, this.divActionHandlerProvider, this.stateRegistryProvider, this.playerFactoryProvider, this.playerCacheProvider));
            this.storageAccessorProvider = DoubleCheck.provider(
                    com.yandex.div.core.f.c.i.a(this.stateRegistryProvider, this.variableStorageProvider));
            this.switchingBinderProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.divs.am.a(
                            this.baseBinderProvider,
                            this.viewProducerProvider,
                            this.viewCreatorProvider,
                            this.soundPlayerProvider,
                            this.loadTrackerProvider,
                            this.divBinderProvider,
                            this.containerPresenterProvider,
                            this.updateManagerProvider,
                            this.updateStoreProvider,
                            this.playerFactoryProvider,
                            this.bindingContextProvider,
                            this.stateRegistryProvider,
                            this.storageAccessorProvider));
            this.extensionFeatureProvider = com.yandex.div.core.p.a(viewConfig);
            // This binder, pagingLinkedBinderProvider and expressionBinderProvider are left
            // unwrapped. This component caches none of the three, though the view creator that
            // takes them is cached.
            this.extensionBinderProvider = com.yandex.div.core.view2.divs.n.a(
                    this.baseBinderProvider, this.extensionFeatureProvider, this.transientViewsProvider, this.singleTimeOverflowActionProvider, this.extensionControllerProvider);
            this.pagingLinkedBinderProvider = com.yandex.div.core.view2.divs.x.a(
                    this.baseBinderProvider, this.pagingRegistryProvider);
            this.storageObserverProvider = DoubleCheck.provider(
                    com.yandex.div.core.f.c.f.a(
                            this.stateRegistryProvider, this.variableStorageProvider));
            this.registryFlagProvider = k_2.a(viewConfig);
            this.expressionBinderProvider = com.yandex.div.core.view2.divs.aj.a(
                    this.baseBinderProvider,
                    this.playerFactoryProvider,
                    this.defaultHandlerProvider,
                    this.storageObserverProvider,
                    this.stateRegistryProvider,
                    this.registryFlagProvider);
            this.handlerBinderProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.divs.z.a(
                            this.baseBinderProvider,
                            this.handlerResolverProvider,
                            this.storageAccessorProvider,
                            this.stateRegistryProvider));
            this.alternateHandlerBinderProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.divs.ae.a(
                            this.baseBinderProvider,
                            this.handlerResolverProvider,
                            this.storageAccessorProvider,
                            this.stateRegistryProvider));
            this.playerRegistryProvider = DoubleCheck.provider(
                    com.yandex.div.core.player.j.a());
            this.playerViewBinderProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.divs.aq.a(
                            this.baseBinderProvider, this.storageObserverProvider, this.divActionHandlerProvider, this.playerRegistryProvider));
            // The view creator and the view factory depend on each other, so both are wired through delegates.
            DelegateFactory.setDelegate(this.viewCreatorProvider, DoubleCheck.provider(
                    com.yandex.div.core.view2.l.a(
                            this.viewRegistryProvider,
                            this.resolverBinderProvider,
                            this.nestingBinderProvider,
                            this.styleResolverHolderProvider,
                            this.sourceBinderProvider,
                            this.alternateSourceBinderProvider,
                            this.compositeBinderProvider,
                            this.galleryBinderProvider,
                            this.pagingBinderProvider,
                            this.tabsBinderProvider,
                            this.switchingBinderProvider,
                            this.extensionBinderProvider,
                            this.pagingLinkedBinderProvider,
                            this.expressionBinderProvider,
                            this.handlerBinderProvider,
                            this.alternateHandlerBinderProvider,
                            this.playerViewBinderProvider,
                            this.extensionControllerProvider,
                            this.pagingRegistryProvider)));
            // Set after the view creator's delegate so that the view factory wraps an
            // already-filled creator. From here on, a() and b() can be called.
            DelegateFactory.setDelegate(this.viewFactoryProvider, DoubleCheck.provider(
                    com.yandex.div.core.view2.g.a(this.viewProducerProvider, this.viewCreatorProvider)));
            this.accessibilityCallbacksProvider = DoubleCheck.provider(
                    com.yandex.div.core.l.c_2.a(this.divActionHandlerProvider, this.stateRegistryProvider));
            this.playerFeatureProvider = DoubleCheck.provider(
                    com.yandex.div.core.player.e.a(this.playerRegistryProvider));
            this.loadControllerProvider = DoubleCheck.provider(
                    com.yandex.div.core.k.d.a(this.soundPlayerProvider, this.loadTrackerProvider));
            this.memoryCacheProvider = DoubleCheck.provider(
                    n.a(parent.diskCacheProvider));
            // The raw cast lets the theme-wrapper provider be passed where the factory expects a
            // provider with a different type argument. Java generics do not treat
            // Provider<ContextThemeWrapper> as a provider of a supertype.
            this.renderScriptProvider = DoubleCheck.provider(
                    com.yandex.div.core.c.d.a((Provider) this.themeWrapperProvider));
            this.renderListenerProvider = DoubleCheck.provider(
                    com.yandex.div.core.view2.ai.a());
            // Each get of this set provider asks the four parent providers, which always return
            // the same cached objects. actionResolverProvider is cached, so it reads the set only
            // once per view component.
            this.actionListenersProvider = SetFactory.a()
                    .a(parent.actionHandlerSetProvider)
                    .a(parent.actionLoggerProvider)
                    .a(parent.actionTrackerProvider)
                    .a(parent.actionDispatcherProvider)
                    .a();
            this.actionResolverProvider = DoubleCheck.provider(
                    com.yandex.div.core.a.i.a(this.actionListenersProvider));
            // Read by each view scope's triggerController. The config is consulted through this
            // provider, not cached.
            this.triggersEnabledProvider = com.yandex.div.core.ah.a(viewConfig);
        }

        /**
         * Returns the cached view factory. It works only after construction, once its delegate is
         * set.
         */
        @Override
        public f_2 a() {
            return this.viewFactoryProvider.get();
        }

        @Override
        public com.yandex.div.core.view2.k b() {
            return this.viewCreatorProvider.get();
        }

        @Override
        public bc c() {
            return this.divViewCreatorProvider.get();
        }

        /**
         * Unlike playerFactoryProvider, built from m_2.a, this calls m_2.b on the config on every
         * call and caches nothing.
         */
        @Override
        public com.yandex.div.core.f_2 d() {
            return m_2.b(this.viewConfig);
        }

        @Override
        public ad e() {
            return this.bindingContextProvider.get();
        }

        @Override
        public ab f() {
            return this.typeResolverProvider.get();
        }

        @Override
        public com.yandex.div.core.view2.divs.d g() {
            return this.divBinderProvider.get();
        }

        /**
         * Returns a new ao object on every call, not a shared one.
         */
        @Override
        public com.yandex.div.core.ao h() {
            return new com.yandex.div.core.ao();
        }

        /**
         * Goes to the config through q.a on each call; the result is not cached.
         */
        @Override
        public com.yandex.div.core.as i() {
            return com.yandex.div.core.q.a(this.viewConfig);
        }

        @Override
        public com.yandex.div.core.f.e j() {
            return this.variableStorageProvider.get();
        }

        @Override
        public com.yandex.div.core.l.b_2 k() {
            return this.accessibilityCallbacksProvider.get();
        }

        @Override
        public com.yandex.div.core.player.d l() {
            return this.playerFeatureProvider.get();
        }

        @Override
        public com.yandex.div.core.k.c_2 m() {
            return this.loadControllerProvider.get();
        }

        @Override
        public com.yandex.div.core.m.b_2 n() {
            return this.tooltipControllerProvider.get();
        }

        /**
         * Each call returns a new builder tied to both this component and the root. Every Div2View
         * needs its own view scope built from one.
         */
        @Override
        public i.a_2 o() {
            return new ViewScopeBuilder(this.parent, this.self);
        }

        /**
         * Like i() and v(), reads from the config again on every call.
         */
        @Override
        public com.yandex.div.core.d.b_2 p() {
            return com.yandex.div.core.r.a(this.viewConfig);
        }

        /**
         * Returns the same key object that was given to the builder, not a copy made here.
         */
        @Override
        public com.yandex.div.core.f.c.c_2 q() {
            return this.viewCacheKey;
        }

        @Override
        public com.yandex.div.core.f.c.a_2 r() {
            return this.pageCallbacks;
        }

        @Override
        public com.yandex.div.internal.f.a.b_2 s() {
            return this.animationRunnerProvider.get();
        }

        @Override
        public com.yandex.div.internal.f.a.d t() {
            return this.animationHandlerProvider.get();
        }

        @Override
        public com.yandex.div.c.b.a_2 u() {
            return this.memoryCacheProvider.get();
        }

        @Override
        public com.yandex.div.core.player.b_2 v() {
            return com.yandex.div.core.s.a(this.viewConfig);
        }

        /**
         * Returns the stored divContext as given to the builder, which a() ensured was not null.
         */
        @Override
        public an w() {
            return this.divContext;
        }

        @Override
        public RenderScript x() {
            return this.renderScriptProvider.get();
        }

        @Override
        public ah y() {
            return this.renderListenerProvider.get();
        }

        @Override
        public com.yandex.div.core.f.a.c_2 z() {
            return this.playerCacheProvider.get();
        }

        /**
         * Calls E() on the config each time, so it reflects the config's answer at the moment of
         * the call.
         */
        @Override
        public boolean A() {
            return this.viewConfig.E();
        }

        @Override
        public com.yandex.div.core.a.h B() {
            return this.actionResolverProvider.get();
        }
    }

    /**
     * Per-view component for a single Div2View. It builds trackers, trigger handling and a
     * visibility registry from the view plus providers of its ViewComponentImpl, and caches each
     * one for this view scope.
     */
    private static final class ViewScopeComponentImpl implements i {

        private final ViewScopeComponentImpl self;

        private final DivComponentImpl parent;

        /**
         * Used to reach the view component's providers, including the state registry returned by
         * h().
         */
        private final ViewComponentImpl viewComponent;

        private Provider<com.yandex.div.core.view2.z> viewStateHolder;

        private Provider<com.yandex.div.core.view2.r> visibilityTracker;

        private Provider<Div2View> div2View;

        private Provider<com.yandex.div.core.view2.divs.widgets.m> playerView;

        private Provider<com.yandex.div.core.view2.f.a_2> triggerHandler;

        private Provider<com.yandex.div.core.view2.f.c_2> triggerRegistry;

        private Provider<com.yandex.div.core.view2.f.e> triggerController;

        private Provider<com.yandex.div.core.view2.f.f> triggerObserver;

        private Provider<com.yandex.div.core.view2.ak> editorFactory;

        private Provider<com.yandex.div.core.view2.c.h> visibilityRegistry;

        /**
         * Runs after the view component's constructor has finished, so viewCreatorProvider already
         * has its delegate when the trigger providers take it.
         */
        private ViewScopeComponentImpl(DivComponentImpl parent, ViewComponentImpl viewComponent, Div2View view) {
            this.self = this;
            this.parent = parent;
            this.viewComponent = viewComponent;
            // Cached per view scope. The visibility tracker built next takes this same holder.
            this.viewStateHolder = DoubleCheck.provider(
                    com.yandex.div.core.view2.aa.a());
            // Combines the view component's theme-wrapper provider with this scope's state holder.
            this.visibilityTracker = DoubleCheck.provider(
                    com.yandex.div.core.view2.s.a(
                            viewComponent.themeWrapperProvider, this.viewStateHolder));
            // Wraps the given view so that every get returns that same Div2View.
            this.div2View = InstanceFactory.a(view);
            // Binds this scope's view to three providers of the view component, which are shared
            // with its other view scopes.
            this.playerView = DoubleCheck.provider(
                    com.yandex.div.core.view2.divs.widgets.n.a(
                            this.div2View,
                            viewComponent.transientViewsProvider,
                            viewComponent.singleTimeOverflowActionProvider,
                            viewComponent.extensionControllerProvider));
            // This provider and triggerRegistry both pair the view with the view component's
            // viewCreatorProvider.
            this.triggerHandler = DoubleCheck.provider(
                    com.yandex.div.core.view2.f.b_2.a(
                            this.div2View, viewComponent.viewCreatorProvider));
            this.triggerRegistry = DoubleCheck.provider(
                    com.yandex.div.core.view2.f.d.a(
                            this.div2View, viewComponent.viewCreatorProvider));
            // Receives the view component's triggersEnabledProvider, a config-derived flag, along
            // with the two trigger providers above.
            this.triggerController = DoubleCheck.provider(
                    k.a(
                            viewComponent.triggersEnabledProvider, this.triggerHandler, this.triggerRegistry));
            this.triggerObserver = DoubleCheck.provider(
                    com.yandex.div.core.view2.f.g.a(this.div2View));
            this.editorFactory = DoubleCheck.provider(
                    com.yandex.div.core.view2.al.a());
            // Mixes the view component's registry and flag with this scope's editor factory, so
            // the registry is shared while the editor factory is per view.
            this.visibilityRegistry = DoubleCheck.provider(
                    com.yandex.div.core.view2.c.j.a(
                            viewComponent.stateRegistryProvider, viewComponent.registryFlagProvider, this.editorFactory));
        }

        @Override
        public com.yandex.div.core.view2.z a() {
            return this.viewStateHolder.get();
        }

        @Override
        public com.yandex.div.core.view2.r b() {
            return this.visibilityTracker.get();
        }

        @Override
        public com.yandex.div.core.view2.divs.widgets.m c() {
            return this.playerView.get();
        }

        @Override
        public com.yandex.div.core.view2.f.e d() {
            return this.triggerController.get();
        }

        @Override
        public com.yandex.div.core.view2.f.f e() {
            return this.triggerObserver.get();
        }

        @Override
        public com.yandex.div.core.view2.c.h f() {
            return this.visibilityRegistry.get();
        }

        @Override
        public com.yandex.div.core.view2.ak g() {
            return this.editorFactory.get();
        }

        /**
         * Returns the view component's registry rather than one owned by this scope, so every view
         * scope of one view component gets the same object.
         */
        @Override
        public com.yandex.div.core.view2.c.c_2 h() {
            return this.viewComponent.stateRegistryProvider.get();
        }
    }

    /**
     * Collects the one Div2View a view scope needs and carries the root and view component that
     * the scope will read from.
     */
    private static final class ViewScopeBuilder implements i.a_2 {

        private final DivComponentImpl parent;

        private final ViewComponentImpl viewComponent;

        private Div2View div2View;

        private ViewScopeBuilder(DivComponentImpl parent, ViewComponentImpl viewComponent) {
            this.parent = parent;
            this.viewComponent = viewComponent;
        }

        /**
         * Throws IllegalStateException naming Div2View if the view was never set or was set to
         * null. Each call builds a new scope.
         */
        @Override
        public i a() {
            Preconditions.checkBuilderRequirement(this.div2View, Div2View.class);
            return new ViewScopeComponentImpl(this.parent, this.viewComponent, this.div2View);
        }

        /**
         * No null check here, so a null view is only rejected when a() runs. Calling again
         * replaces the earlier view.
         */
        @Override
        public i.a_2 a(Div2View view) {
            this.div2View = view;
            return this;
        }
    }
}
