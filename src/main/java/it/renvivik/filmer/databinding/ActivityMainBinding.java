package it.renvivik.filmer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import it.renvivik.filmer.R;

/**
 * Binding classe per {@code activity_main.xml}.
 * Fornisce riferimenti tipizzati alle view del layout principale.
 */
public final class ActivityMainBinding implements ViewBinding {

    /**
     * Typed as View, not a concrete layout, so any root class in activity_main.xml binds without a
     * cast.
     */
    @NonNull
    private final View rootView;

    /** Contenitore radice del layout. */
    @NonNull
    public final View container;

    /** NavHostFragment dell'activity. */
    @NonNull
    public final FragmentContainerView navHostFragmentActivityMain;

    /** Barra di navigazione inferiore, se presente nel layout. */
    @Nullable
    public final BottomNavigationView navView;

    /** Navigation View laterale, se presente nel layout. */
    @Nullable
    public final NavigationView navViewSide;

    /**
     * bind() passes the root as both rootView and container, so the two always refer to the same
     * view.
     */
    private ActivityMainBinding(
            @NonNull View rootView,
            @NonNull View container,
            @NonNull FragmentContainerView navHostFragmentActivityMain,
            @Nullable BottomNavigationView navView,
            @Nullable NavigationView navViewSide) {
        this.rootView                  = rootView;
        this.container                 = container;
        this.navHostFragmentActivityMain = navHostFragmentActivityMain;
        this.navView                   = navView;
        this.navViewSide               = navViewSide;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Gonfia il layout senza parent. */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /** Gonfia il layout e, se richiesto, lo aggiunge al parent. */
    @NonNull
    public static ActivityMainBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach false returns the layout root, not the parent. The parent only lends layout
        // params, and addView attaches afterwards.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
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
    public static ActivityMainBinding bind(@NonNull View view) {
        int id;
        @Nullable View v;

        // Only the nav host is required, and this is the single lookup that can throw.
        id = R.id.nav_host_fragment_activity_main;
        v = ViewBindings.findChildViewById(view, id);
        if (v == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        FragmentContainerView navHostFragment = (FragmentContainerView) v;

        // Le barre di navigazione sono opzionali
        BottomNavigationView navView = (BottomNavigationView) ViewBindings.findChildViewById(view, R.id.nav_view);
        // Casting null does not throw, so a missing nav_view_side, or nav_view just above, leaves
        // its field null instead of failing the bind. Callers have to check both fields for null
        // before use.
        NavigationView navViewSide = (NavigationView) ViewBindings.findChildViewById(view, R.id.nav_view_side);

        // Il container è la view stessa (root del layout)
        return new ActivityMainBinding(
                view,
                view,
                navHostFragment,
                navView,
                navViewSide);
    }
}
