/*
 * Binds the inflated activity_comments layout to typed fields for the comment field, its edit
 * text, the comments list and the empty-state text. Either inflate overload ends in bind, which
 * looks up each required ID under the root, casts it, and passes all four to the private
 * constructor only once every one is found. A missing ID stops bind with a NullPointerException
 * naming that ID, so a partly filled binding is never returned.
 */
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import it.renvivik.filmer.R;

/**
 * Binding classe per {@code activity_comments.xml}.
 * Fornisce riferimenti tipizzati alle view del layout.
 */
public final class ActivityCommentsBinding implements ViewBinding {

    /**
     * Same object that bind received, cast to LinearLayout; getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    /** Campo di testo per il commento. */
    @NonNull
    public final TextInputLayout commentField;

    /** Input per scrivere il commento. */
    @NonNull
    public final TextInputEditText commentInput;

    /** Lista dei commenti. */
    @NonNull
    public final RecyclerView commentsList;

    /** View mostrata quando non ci sono commenti. */
    @NonNull
    public final TextView emptyView;

    /**
     * Only bind calls this, so every field is non-null once an instance exists.
     */
    private ActivityCommentsBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextInputLayout commentField,
            @NonNull TextInputEditText commentInput,
            @NonNull RecyclerView commentsList,
            @NonNull TextView emptyView) {
        this.rootView      = rootView;
        this.commentField  = commentField;
        this.commentInput  = commentInput;
        this.commentsList  = commentsList;
        this.emptyView     = emptyView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Gonfia il layout senza parent. */
    @NonNull
    public static ActivityCommentsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes from the XML are not turned into layout
        // params until the view is added to a container.
        return inflate(inflater, null, false);
    }

    /** Gonfia il layout e, se richiesto, lo aggiunge al parent. */
    @NonNull
    public static ActivityCommentsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is done here by hand instead of by the inflater. A true attachToParent with a
        // null parent throws at addView.
        View root = inflater.inflate(R.layout.activity_comments, parent, false);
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
    public static ActivityCommentsBinding bind(@NonNull View view) {
        int id;
        @Nullable View v;

        // The first lookup that returns null breaks out with id still set to that ID. If
        // commentInput and emptyView are both absent, the exception names commentInput, since it
        // is looked up first.
        missing:
        {
            id = R.id.commentField;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            TextInputLayout commentField = (TextInputLayout) v;

            id = R.id.commentInput;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            TextInputEditText commentInput = (TextInputEditText) v;

            id = R.id.commentsList;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            RecyclerView commentsList = (RecyclerView) v;

            id = R.id.emptyView;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            TextView emptyView = (TextView) v;

            // Reached only when all four views were found; casting the root requires it to be a
            // LinearLayout.
            return new ActivityCommentsBinding(
                    (LinearLayout) view,
                    commentField,
                    commentInput,
                    commentsList,
                    emptyView);
        }

        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
