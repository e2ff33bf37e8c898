/*
 * Binds the inflated activity_banner_details layout to typed fields, so callers reach its app bar,
 * collapsing toolbar, inner toolbar and banner container without their own lookups. Both inflate
 * overloads end in bind, which finds each required child by ID and then builds the immutable
 * instance through the private constructor. The root must be a CoordinatorLayout and all four IDs
 * must be present, or bind throws before any binding exists.
 */
package it.renvivik.filmer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import it.renvivik.filmer.R;

/**
 * Binding classe per {@code activity_banner_details.xml}.
 * Fornisce riferimenti tipizzati alle view del layout.
 */
public final class ActivityBannerDetailsBinding implements ViewBinding {

    /**
     * The view passed to bind, cast to CoordinatorLayout, and the value getRoot returns.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /** AppBar con il CollapsingToolbar. */
    @NonNull
    public final AppBarLayout appBar;

    /** Container per il contenuto del banner. */
    @NonNull
    public final LinearLayout bannerContentContainer;

    /** Layout collassabile della toolbar. */
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;

    /** Toolbar interna all'AppBar. */
    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so instances come only from bind after every required view has been found.
     */
    private ActivityBannerDetailsBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appBar,
            @NonNull LinearLayout bannerContentContainer,
            @NonNull CollapsingToolbarLayout collapsingToolbar,
            @NonNull Toolbar toolbar) {
        this.rootView    = rootView;
        this.appBar      = appBar;
        this.bannerContentContainer = bannerContentContainer;
        this.collapsingToolbar      = collapsingToolbar;
        this.toolbar     = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /** Gonfia il layout senza parent. */
    @NonNull
    public static ActivityBannerDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root keeps no layout params from a container until the caller
        // adds it somewhere.
        return inflate(inflater, null, false);
    }

    /** Gonfia il layout e, se richiesto, lo aggiunge al parent. */
    @NonNull
    public static ActivityBannerDetailsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent with attach false lets the parent supply the root's layout params
        // while the attach step stays below. When attachToParent is true, parent must not be null
        // or addView throws.
        View root = inflater.inflate(R.layout.activity_banner_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Collega le view riferite nel layout alle proprietà della classe.
     *
     * @throws NullPointerException se una view non viene trovata
     */
    @NonNull
    public static ActivityBannerDetailsBinding bind(@NonNull View view) {
        int id;
        @Nullable View v;

        // Breaking out at the first failed lookup leaves id holding that ID, so the message below
        // names exactly the missing view. If both collapsing_toolbar and toolbar are absent, it
        // names collapsing_toolbar, the earlier lookup.
        missing:
        {
            id = R.id.app_bar;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            // A view of another type under this ID fails here with ClassCastException, not with
            // the NullPointerException below.
            AppBarLayout appBar = (AppBarLayout) v;

            id = R.id.banner_content_container;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            LinearLayout bannerContainer = (LinearLayout) v;

            id = R.id.collapsing_toolbar;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) v;

            id = R.id.toolbar;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            Toolbar toolbar = (Toolbar) v;

            return new ActivityBannerDetailsBinding(
                    (CoordinatorLayout) view,
                    appBar,
                    bannerContainer,
                    collapsingToolbar,
                    toolbar);
        }

        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
