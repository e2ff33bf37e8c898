/*
 * Binds the inflated activity_messages layout to typed fields for the new-chat button, the chat
 * list, its swipe-to-refresh container and the toolbar. The inflate overloads create the tree and
 * pass its root to bind, which resolves each required ID in turn. It creates the binding through
 * the private constructor only when all four exist. Absent IDs end bind with a
 * NullPointerException carrying the resource name, and mistyped views fail at their cast.
 */
package it.renvivik.filmer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.renvivik.filmer.R;

/**
 * Binding classe per {@code activity_messages.xml}.
 * Fornisce riferimenti tipizzati alle view del layout.
 */
public final class ActivityMessagesBinding implements ViewBinding {

    /**
     * Top-level view of the layout as handed to bind, cast to LinearLayout, and the result of
     * getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    /** Pulsante per creare una nuova chat. */
    @NonNull
    public final Button btnNewDialog;

    /** Lista delle chat. */
    @NonNull
    public final RecyclerView rvDialogs;

    /** Swipe-to-refresh layout. */
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /** Toolbar della schermata. */
    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so the only instances are those bind returns once every lookup has matched.
     */
    private ActivityMessagesBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button btnNewDialog,
            @NonNull RecyclerView rvDialogs,
            @NonNull SwipeRefreshLayout swipeRefreshLayout,
            @NonNull Toolbar toolbar) {
        this.rootView         = rootView;
        this.btnNewDialog     = btnNewDialog;
        this.rvDialogs        = rvDialogs;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbar          = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Gonfia il layout senza parent. */
    @NonNull
    public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the root is returned detached for the caller to place.
        return inflate(inflater, null, false);
    }

    /** Gonfia il layout e, se richiesto, lo aggiunge al parent. */
    @NonNull
    public static ActivityMessagesBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against the parent without attaching lets the parent shape the root's layout
        // params. The following addView then needs a non-null parent whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_messages, parent, false);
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
    public static ActivityMessagesBinding bind(@NonNull View view) {
        int id;
        @Nullable View v;

        // The first null lookup jumps past the return with id still set. With swipeRefreshLayout
        // and toolbar both absent, the message names swipeRefreshLayout, the earlier of the two.
        missing:
        {
            id = R.id.btnNewDialog;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            Button btnNewDialog = (Button) v;

            id = R.id.rvDialogs;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            RecyclerView rvDialogs = (RecyclerView) v;

            id = R.id.swipeRefreshLayout;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            // Stored under a shorter local name but passed as the constructor's swipeRefreshLayout
            // argument.
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) v;

            id = R.id.toolbar;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            Toolbar toolbar = (Toolbar) v;

            return new ActivityMessagesBinding(
                    (LinearLayout) view,
                    btnNewDialog,
                    rvDialogs,
                    swipeRefresh,
                    toolbar);
        }

        // getResourceName turns the numeric ID left in id into its package-qualified name for the
        // message.
        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
