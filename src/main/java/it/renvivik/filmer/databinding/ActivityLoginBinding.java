/*
 * Binds the inflated activity_login layout to typed fields for the login button, the username and
 * password inputs and the top app bar. Inflation goes through bind, which finds each required
 * child by ID under the root and creates the binding only once all four are found. The first
 * missing ID ends bind with a NullPointerException naming it.
 */
package it.renvivik.filmer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

import it.renvivik.filmer.R;

/**
 * Binding classe per {@code activity_login.xml}.
 * Fornisce riferimenti tipizzati alle view del layout.
 */
public final class ActivityLoginBinding implements ViewBinding {

    /**
     * Root view handed to bind, cast to LinearLayout, and returned by getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    /** Pulsante di login. */
    @NonNull
    public final View loginButton;

    /** Input della password. */
    @NonNull
    public final TextInputEditText passwordInput;

    /** Toolbar superiore. */
    @NonNull
    public final MaterialToolbar topAppBar;

    /** Input dell'username. */
    @NonNull
    public final TextInputEditText usernameInput;

    /**
     * Reachable only from bind, so all four child fields are non-null once it runs.
     */
    private ActivityLoginBinding(
            @NonNull LinearLayout rootView,
            @NonNull View loginButton,
            @NonNull TextInputEditText passwordInput,
            @NonNull MaterialToolbar topAppBar,
            @NonNull TextInputEditText usernameInput) {
        this.rootView      = rootView;
        this.loginButton   = loginButton;
        this.passwordInput = passwordInput;
        this.topAppBar     = topAppBar;
        this.usernameInput = usernameInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Gonfia il layout senza parent. */
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach; the caller places the root later.
        return inflate(inflater, null, false);
    }

    /** Gonfia il layout e, se richiesto, lo aggiunge al parent. */
    @NonNull
    public static ActivityLoginBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // At inflation the parent only supplies the root's layout params. When attachToParent is
        // true, parent must be non-null, since addView is called on it directly.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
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
    public static ActivityLoginBinding bind(@NonNull View view) {
        int id;
        @Nullable View v;

        // A null lookup breaks out with id unchanged, so the message below names the ID that
        // failed. If passwordInput and usernameInput are both missing, it names passwordInput,
        // which is looked up first.
        missing:
        {
            id = R.id.loginButton;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            // Kept as a plain View with no cast, so any widget type under loginButton is accepted,
            // unlike the three typed lookups after it.
            View loginButton = v;

            id = R.id.passwordInput;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            TextInputEditText passwordInput = (TextInputEditText) v;

            id = R.id.topAppBar;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            MaterialToolbar topAppBar = (MaterialToolbar) v;

            id = R.id.usernameInput;
            v = ViewBindings.findChildViewById(view, id);
            if (v == null) break missing;
            TextInputEditText usernameInput = (TextInputEditText) v;

            // Built only after every lookup succeeded; the root cast requires a LinearLayout
            // top-level view.
            return new ActivityLoginBinding(
                    (LinearLayout) view,
                    loginButton,
                    passwordInput,
                    topAppBar,
                    usernameInput);
        }

        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
