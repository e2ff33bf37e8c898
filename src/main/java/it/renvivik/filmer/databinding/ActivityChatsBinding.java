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
 * Binding classe per {@code activity_chats.xml}.
 * Fornisce riferimenti tipizzati alle view del layout.
 */
public final class ActivityChatsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /** Lista delle chat. */
    @NonNull
    public final RecyclerView chatsList;

    /** View mostrata quando non ci sono chat. */
    @NonNull
    public final TextView emptyView;

    /**
     * Reached only through bind(), which checks both views before calling it.
     */
    private ActivityChatsBinding(
            @NonNull LinearLayout rootView,
            @NonNull RecyclerView chatsList,
            @NonNull TextView emptyView) {
        this.rootView  = rootView;
        this.chatsList = chatsList;
        this.emptyView = emptyView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Gonfia il layout senza parent. */
    @NonNull
    public static ActivityChatsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /** Gonfia il layout e, se richiesto, lo aggiunge al parent. */
    @NonNull
    public static ActivityChatsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater gets the parent only for layout params. With attach false it returns the
        // inflated LinearLayout itself, which bind() casts as the root.
        View root = inflater.inflate(R.layout.activity_chats, parent, false);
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
    public static ActivityChatsBinding bind(@NonNull View view) {
        int id;
        @Nullable View v;

        // id always holds the ID of the lookup under way, so after a break the exception names the
        // view that was not found. chatsList is checked before emptyView.
        missing:
        {
            id = R.id.chatsList;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            RecyclerView chatsList = (RecyclerView) v;

            id = R.id.emptyView;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            TextView emptyView = (TextView) v;

            // Casting the root to LinearLayout fails if the layout root changes type.
            return new ActivityChatsBinding(
                    (LinearLayout) view,
                    chatsList,
                    emptyView);
        }

        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
