/*
 * Wraps the search-filter card layout in typed references to its views. inflate builds the view
 * tree from the layout resource, optionally adds it to a parent, and passes it to bind. bind looks
 * up each required child by ID and builds the holder, which exposes the root card through getRoot
 * and three text fields and two buttons as public final fields. If a required child is absent,
 * bind throws an exception naming that child's ID.
 */
package it.renvivik.filmer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import it.renvivik.filmer.R;

public final class LayoutSearchFiltersBinding implements ViewBinding {
    /**
     * The root passed to bind is cast to this type, so the layout's top element must be a
     * MaterialCardView or bind fails with a ClassCastException.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final Button applyFiltersButton;

    @NonNull
    public final AutoCompleteTextView countrySpinner;

    @NonNull
    public final AutoCompleteTextView genreSpinner;

    @NonNull
    public final Button resetFiltersButton;

    @NonNull
    public final AutoCompleteTextView yearFromSpinner;

    private LayoutSearchFiltersBinding(
        @NonNull final MaterialCardView rootView,
        @NonNull final Button applyFiltersButton,
        @NonNull final AutoCompleteTextView countrySpinner,
        @NonNull final AutoCompleteTextView genreSpinner,
        @NonNull final Button resetFiltersButton,
        @NonNull final AutoCompleteTextView yearFromSpinner) {
        this.rootView = rootView;
        this.applyFiltersButton = applyFiltersButton;
        this.countrySpinner = countrySpinner;
        this.genreSpinner = genreSpinner;
        this.resetFiltersButton = resetFiltersButton;
        this.yearFromSpinner = yearFromSpinner;
    }

    @NonNull
    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSearchFiltersBinding inflate(@NonNull final LayoutInflater inflater) {
        // Nothing is attached, and no parent supplies layout parameters, so the caller must add
        // getRoot() to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSearchFiltersBinding inflate(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent,
        final boolean attachToParent) {
        // Inflating with attach set to false returns the inflated root rather than the parent,
        // which is what bind needs; the parent only supplies layout parameters here, and attaching
        // is done explicitly below.
        final var view = inflater.inflate(R.layout.layout_search_filters, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @NonNull
    public static LayoutSearchFiltersBinding bind(@NonNull final View view) {
        // Holds the ID of the last lookup tried, so after a failed lookup it names exactly the
        // child that was missing.
        int id;
        // Lookups run in a fixed order and stop at the first null. For example, if countrySpinner
        // is absent, id still holds R.id.countrySpinner when control leaves the block, and the
        // exception reports that ID.
        missingId: {
            id = R.id.applyFiltersButton;
            final var applyFiltersButton = (Button) ViewBindings.findChildViewById(view, id);
            if (applyFiltersButton != null) {
                id = R.id.countrySpinner;
                final var countrySpinner = (AutoCompleteTextView) ViewBindings.findChildViewById(view, id);
                if (countrySpinner != null) {
                    id = R.id.genreSpinner;
                    final var genreSpinner = (AutoCompleteTextView) ViewBindings.findChildViewById(view, id);
                    if (genreSpinner != null) {
                        id = R.id.resetFiltersButton;
                        final var resetFiltersButton = (Button) ViewBindings.findChildViewById(view, id);
                        if (resetFiltersButton != null) {
                            id = R.id.yearFromSpinner;
                            final var yearFromSpinner = (AutoCompleteTextView) ViewBindings.findChildViewById(view, id);
                            if (yearFromSpinner != null) {
                                return new LayoutSearchFiltersBinding(
                                    (MaterialCardView) view,
                                    applyFiltersButton,
                                    countrySpinner,
                                    genreSpinner,
                                    resetFiltersButton,
                                    yearFromSpinner);
                            }
                        }
                    }
                }
            }
            // Reached only when some lookup returned null, since every lookup succeeding returns
            // from inside the block.
            break missingId;
        }
        // getResourceName gives the full package:type/entry form, which makes the exception
        // message readable.
        final String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
