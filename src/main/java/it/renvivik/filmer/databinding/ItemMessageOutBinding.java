/*
 * Binds an outgoing chat message row, whose root is a LinearLayout, to typed fields for the
 * message text and time and a movie share block. It holds the same eight children as the incoming
 * row binding minus ivAvatar. Because it asks for a subset of the ids the incoming binding
 * requires, bind also succeeds on an incoming row's root. Inflation funnels into bind, which
 * checks every child before the constructor stores them.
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

public final class ItemMessageOutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnWatchMovie;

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

  private ItemMessageOutBinding(@NonNull LinearLayout rootView, @NonNull Button btnWatchMovie,
      @NonNull ImageView ivMoviePoster, @NonNull LinearLayout llMovieShare,
      @NonNull TextView tvMessageText, @NonNull TextView tvMessageTime,
      @NonNull TextView tvMovieDescription, @NonNull TextView tvMovieTitle,
      @NonNull TextView tvMovieYear) {
    this.rootView = rootView;
    this.btnWatchMovie = btnWatchMovie;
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
  public static ItemMessageOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the row root rather than parent;
    // attaching, when requested, happens in the next step.
    View root = inflater.inflate(R.layout.item_message_out, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageOutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The checks stop at the first failure: if both btnWatchMovie and tvMovieYear are missing,
      // only btnWatchMovie appears in the exception.
      id = R.id.btnWatchMovie;
      Button btnWatchMovie = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchMovie == null) {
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

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemMessageOutBinding((LinearLayout) rootView, btnWatchMovie, ivMoviePoster,
          llMovieShare, tvMessageText, tvMessageTime, tvMovieDescription, tvMovieTitle,
          tvMovieYear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException whose message carries the resolved
    // resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
