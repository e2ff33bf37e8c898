/*
 * Binds the inflated activity_dialog layout to typed fields for a send button, a message input, a
 * message list and a toolbar. The inflate overloads build the view tree and pass its root to bind,
 * which fetches each required child by ID in a fixed order. It constructs the binding only when
 * all of them are present. A wrong view type under an ID fails at its cast, and a missing one
 * fails with a NullPointerException naming the ID.
 */
package it.renvivik.filmer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.renvivik.filmer.R;

/**
 * Binding classe per {@code activity_dialog.xml}.
 * Fornisce riferimenti tipizzati alle view del layout.
 */
public final class ActivityDialogBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /** Pulsante per inviare il messaggio. */
    @NonNull
    public final ImageButton btnSend;

    /** Campo di testo per scrivere il messaggio. */
    @NonNull
    public final EditText etMessageInput;

    /** Lista dei messaggi. */
    @NonNull
    public final RecyclerView rvMessages;

    /** Toolbar del dialog. */
    @NonNull
    public final Toolbar toolbar;

    /**
     * Private constructor; bind is the only path that creates an instance, after all lookups
     * succeed.
     */
    private ActivityDialogBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageButton btnSend,
            @NonNull EditText etMessageInput,
            @NonNull RecyclerView rvMessages,
            @NonNull Toolbar toolbar) {
        this.rootView      = rootView;
        this.btnSend       = btnSend;
        this.etMessageInput = etMessageInput;
        this.rvMessages    = rvMessages;
        this.toolbar       = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Gonfia il layout senza parent. */
    @NonNull
    public static ActivityDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, leaving placement of the root to the caller.
        return inflate(inflater, null, false);
    }

    /** Gonfia il layout e, se richiesto, lo aggiunge al parent. */
    @NonNull
    public static ActivityDialogBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Here the parent, when given, only supplies the root's layout params. Attaching is the
        // separate addView step, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_dialog, parent, false);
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
    public static ActivityDialogBinding bind(@NonNull View view) {
        int id;
        @Nullable View v;

        // Lookups run in the order btnSend, etMessageInput, rvMessages, toolbar. The first null
        // breaks out with id still set, so with only btnSend missing the message names btnSend
        // even though the rest would resolve.
        missing:
        {
            id = R.id.btnSend;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            ImageButton btnSend = (ImageButton) v;

            id = R.id.etMessageInput;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            EditText etMessageInput = (EditText) v;

            id = R.id.rvMessages;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            RecyclerView rvMessages = (RecyclerView) v;

            id = R.id.toolbar;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            Toolbar toolbar = (Toolbar) v;

            // The root is cast too, so the layout's top view must be a LinearLayout.
            return new ActivityDialogBinding(
                    (LinearLayout) view,
                    btnSend,
                    etMessageInput,
                    rvMessages,
                    toolbar);
        }

        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
