/*
 * Binds the search result row, whose root is a RelativeLayout, to an ImageView poster and four
 * TextViews: title, year and genres, rating and description. The inflate overloads create the view
 * tree and pass it to bind. bind checks the five children in a fixed order, so a built binding
 * always holds all of them.
 */
package it.renvivik.filmer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.renvivik.filmer.R;

public final class ItemSearchMovieBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imagePoster;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textRating;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textYearGenres;

  private ItemSearchMovieBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imagePoster,
      @NonNull TextView textDescription, @NonNull TextView textRating, @NonNull TextView textTitle,
      @NonNull TextView textYearGenres) {
    this.rootView = rootView;
    this.imagePoster = imagePoster;
    this.textDescription = textDescription;
    this.textRating = textRating;
    this.textTitle = textTitle;
    this.textYearGenres = textYearGenres;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchMovieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater so that it returns this row rather than
    // parent; parent still supplies layout params.
    View root = inflater.inflate(R.layout.item_search_movie, parent, false);
    if (attachToParent) {
      // addView is called on parent directly, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchMovieBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id tracks the view currently being looked up; if imagePoster and textRating are both
      // missing, the exception names imagePoster.
      id = R.id.imagePoster;
      // findChildViewById looks only among rootView's children, so the root itself never counts as
      // a match.
      ImageView imagePoster = ViewBindings.findChildViewById(rootView, id);
      if (imagePoster == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textRating;
      TextView textRating = ViewBindings.findChildViewById(rootView, id);
      if (textRating == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textYearGenres;
      TextView textYearGenres = ViewBindings.findChildViewById(rootView, id);
      if (textYearGenres == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so bind on a view with a different root type throws
      // ClassCastException.
      return new ItemSearchMovieBinding((RelativeLayout) rootView, imagePoster, textDescription,
          textRating, textTitle, textYearGenres);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with the resource name resolved from the failing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
