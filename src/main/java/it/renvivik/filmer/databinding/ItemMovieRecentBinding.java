/*
 * Binds the recent movie item layout, whose root is a CardView, to one ShapeableImageView poster.
 * The poster is looked up under the id movie_poster and stored in the field moviePoster.
 */
package it.renvivik.filmer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import it.renvivik.filmer.R;

public final class ItemMovieRecentBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ShapeableImageView moviePoster;

  private ItemMovieRecentBinding(@NonNull CardView rootView,
      @NonNull ShapeableImageView moviePoster) {
    this.rootView = rootView;
    this.moviePoster = moviePoster;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMovieRecentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMovieRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view the CardView root that bind casts
    // below.
    View root = inflater.inflate(R.layout.item_movie_recent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMovieRecentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The only lookup, so a failure always names movie_poster in the exception message.
      id = R.id.movie_poster;
      ShapeableImageView moviePoster = ViewBindings.findChildViewById(rootView, id);
      if (moviePoster == null) {
        break missingId;
      }

      // Reached only when the poster was found; the root must be a CardView or the cast throws
      // ClassCastException.
      return new ItemMovieRecentBinding((CardView) rootView, moviePoster);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
