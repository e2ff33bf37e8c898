package it.renvivik.filmer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.renvivik.filmer.R;

/**
 * Binding classe per {@code activity_favorite.xml}.
 * Fornisce riferimenti tipizzati alle view del layout.
 */
public final class ActivityFavoriteBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /** TextView mostrato quando la lista è vuota. */
    @NonNull
    public final TextView emptyText;

    /** RecyclerView con la lista dei preferiti. */
    @NonNull
    public final RecyclerView recyclerView;

    /** Layout radice della schermata. */
    @NonNull
    public final LinearLayout root;

    /**
     * root and rootView receive the same object from bind(), so both name the layout root.
     */
    private ActivityFavoriteBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView emptyText,
            @NonNull RecyclerView recyclerView,
            @NonNull LinearLayout root) {
        this.rootView   = rootView;
        this.emptyText  = emptyText;
        this.recyclerView = recyclerView;
        this.root       = root;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Gonfia il layout senza parent. */
    @NonNull
    public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /** Gonfia il layout e, se richiesto, lo aggiunge al parent. */
    @NonNull
    public static ActivityFavoriteBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach false makes the inflater return the layout root, which bind() needs. The parent
        // is used only for layout params until addView.
        View root = inflater.inflate(R.layout.activity_favorite, parent, false);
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
    public static ActivityFavoriteBinding bind(@NonNull View view) {
        int id;
        @Nullable View v;

        // id is set before each lookup so the exception names the first missing view, with
        // emptyText checked before recyclerView.
        missing:
        {
            id = R.id.emptyText;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            TextView emptyText = (TextView) v;

            id = R.id.recyclerView;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            RecyclerView recyclerView = (RecyclerView) v;

            // The root is passed twice, as rootView and as root, and it has to be a LinearLayout
            // for the cast to succeed.
            return new ActivityFavoriteBinding(
                    (LinearLayout) view,
                    emptyText,
                    recyclerView,
                    (LinearLayout) view);
        }

        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
