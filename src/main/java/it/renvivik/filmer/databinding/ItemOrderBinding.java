/*
 * Binds the order list item layout, whose root is a MaterialCardView, to four TextViews for film
 * name, year, status and extra info. Both inflate overloads lead to bind. bind looks up the four
 * children in a fixed order and builds the binding only if none is missing.
 */
package it.renvivik.filmer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import it.renvivik.filmer.R;

public final class ItemOrderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView textExtraInfo;

  @NonNull
  public final TextView textFilmName;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView textYear;

  private ItemOrderBinding(@NonNull MaterialCardView rootView, @NonNull TextView textExtraInfo,
      @NonNull TextView textFilmName, @NonNull TextView textStatus, @NonNull TextView textYear) {
    this.rootView = rootView;
    this.textExtraInfo = textExtraInfo;
    this.textFilmName = textFilmName;
    this.textStatus = textStatus;
    this.textYear = textYear;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached so the inflater returns it and not parent; passing parent
    // still lets its layout params apply.
    View root = inflater.inflate(R.layout.item_order, parent, false);
    if (attachToParent) {
      // parent must be non-null here, since attachToParent true leads straight to addView on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Order matters for error reporting: with textExtraInfo and textYear both absent, the
      // exception names textExtraInfo only.
      id = R.id.textExtraInfo;
      TextView textExtraInfo = ViewBindings.findChildViewById(rootView, id);
      if (textExtraInfo == null) {
        break missingId;
      }

      id = R.id.textFilmName;
      TextView textFilmName = ViewBindings.findChildViewById(rootView, id);
      if (textFilmName == null) {
        break missingId;
      }

      id = R.id.textStatus;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.textYear;
      TextView textYear = ViewBindings.findChildViewById(rootView, id);
      if (textYear == null) {
        break missingId;
      }

      return new ItemOrderBinding((MaterialCardView) rootView, textExtraInfo, textFilmName,
          textStatus, textYear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the full resource name of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
