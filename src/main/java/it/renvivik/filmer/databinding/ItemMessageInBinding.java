/*
 * Binds an incoming chat message row, whose root is a LinearLayout, to typed fields. The fields
 * cover the message text, time and sender avatar, plus a movie share block with poster, title,
 * year, description and a watch button. Inflation goes through the three-argument inflate, which
 * hands the new root to bind. bind resolves all nine children in a fixed order and throws on the
 * first that is missing, so a constructed binding never holds a null view.
 */
package it.renvivik.filmer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.renvivik.filmer.R;

public final class ItemMessageInBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnWatchMovie;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivMoviePoster;

  @NonNull
  public final LinearLayout llMovieShare;

  @NonNull
  public final TextView tvMessageText;

  @NonNull
  public final TextView tvMessageTime;

  @NonNull
  public final TextView tvMovieDescription;

  @NonNull
  public final TextView tvMovieTitle;

  @NonNull
  public final TextView tvMovieYear;

  private ItemMessageInBinding(@NonNull LinearLayout rootView, @NonNull Button btnWatchMovie,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivMoviePoster,
      @NonNull LinearLayout llMovieShare, @NonNull TextView tvMessageText,
      @NonNull TextView tvMessageTime, @NonNull TextView tvMovieDescription,
      @NonNull TextView tvMovieTitle, @NonNull TextView tvMovieYear) {
    this.rootView = rootView;
    this.btnWatchMovie = btnWatchMovie;
    this.ivAvatar = ivAvatar;
    this.ivMoviePoster = ivMoviePoster;
    this.llMovieShare = llMovieShare;
    this.tvMessageText = tvMessageText;
    this.tvMessageTime = tvMessageTime;
    this.tvMovieDescription = tvMovieDescription;
    this.tvMovieTitle = tvMovieTitle;
    this.tvMovieYear = tvMovieYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageInBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no ViewGroup to build layout params from, so the root's
    // layout_ attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_message_in, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageInBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnWatchMovie;
      // findChildViewById searches only the children of rootView, not rootView itself. A root that
      // carries one of these ids therefore does not satisfy the lookup.
      Button btnWatchMovie = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchMovie == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivMoviePoster;
      ImageView ivMoviePoster = ViewBindings.findChildViewById(rootView, id);
      if (ivMoviePoster == null) {
        break missingId;
      }

      id = R.id.llMovieShare;
      LinearLayout llMovieShare = ViewBindings.findChildViewById(rootView, id);
      if (llMovieShare == null) {
        break missingId;
      }

      id = R.id.tvMessageText;
      TextView tvMessageText = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageText == null) {
        break missingId;
      }

      id = R.id.tvMessageTime;
      TextView tvMessageTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageTime == null) {
        break missingId;
      }

      id = R.id.tvMovieDescription;
      TextView tvMovieDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvMovieDescription == null) {
        break missingId;
      }

      id = R.id.tvMovieTitle;
      TextView tvMovieTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMovieTitle == null) {
        break missingId;
      }

      id = R.id.tvMovieYear;
      TextView tvMovieYear = ViewBindings.findChildViewById(rootView, id);
      if (tvMovieYear == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view.
      return new ItemMessageInBinding((LinearLayout) rootView, btnWatchMovie, ivAvatar,
          ivMoviePoster, llMovieShare, tvMessageText, tvMessageTime, tvMovieDescription,
          tvMovieTitle, tvMovieYear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
