/*
 * Binds the movie list item layout, whose root is a LinearLayout, to a MaterialCardView, a
 * ShapeableImageView poster and a title TextView. The inflate overloads create the tree and
 * delegate to bind, which finds the three children by id and only then constructs the binding.
 */
package it.renvivik.filmer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import it.renvivik.filmer.R;

public final class ItemMovieBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView movieCardView;

  @NonNull
  public final ShapeableImageView posterImage;

  @NonNull
  public final TextView titleText;

  private ItemMovieBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView movieCardView, @NonNull ShapeableImageView posterImage,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.movieCardView = movieCardView;
    this.posterImage = posterImage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMovieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; the item is added to it below only when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.item_movie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMovieBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups go in the order card, poster, title, and the first one that returns null decides
      // which id the exception reports.
      id = R.id.movieCardView;
      MaterialCardView movieCardView = ViewBindings.findChildViewById(rootView, id);
      if (movieCardView == null) {
        break missingId;
      }

      id = R.id.posterImage;
      ShapeableImageView posterImage = ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type ends in ClassCastException
      // rather than the missing-view error.
      return new ItemMovieBinding((LinearLayout) rootView, movieCardView, posterImage, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
