/*
 * Binds the poster item layout, whose root is a LinearLayout, to an ImageView poster and a
 * TextView title. Inflation funnels into bind, which looks up both children by id before the
 * constructor stores them. The poster here is found under the id moviePoster, not the movie_poster
 * id the recent item binding uses.
 */
package it.renvivik.filmer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.renvivik.filmer.R;

public final class ItemPosterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView moviePoster;

  @NonNull
  public final TextView movieTitle;

  private ItemPosterBinding(@NonNull LinearLayout rootView, @NonNull ImageView moviePoster,
      @NonNull TextView movieTitle) {
    this.rootView = rootView;
    this.moviePoster = moviePoster;
    this.movieTitle = movieTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so the returned view is the item root that bind expects.
    View root = inflater.inflate(R.layout.item_poster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPosterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // If both children are missing, the poster lookup fails first and its id is reported.
      id = R.id.moviePoster;
      ImageView moviePoster = ViewBindings.findChildViewById(rootView, id);
      if (moviePoster == null) {
        break missingId;
      }

      id = R.id.movieTitle;
      TextView movieTitle = ViewBindings.findChildViewById(rootView, id);
      if (movieTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another root type throws ClassCastException.
      return new ItemPosterBinding((LinearLayout) rootView, moviePoster, movieTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
