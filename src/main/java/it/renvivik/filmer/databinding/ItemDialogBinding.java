/*
 * Binds the dialog list item layout, whose root is a MaterialCardView, to typed fields for an
 * unread chip, an avatar image and three text views. Either inflate overload builds the view tree
 * and hands it to bind, or a caller passes an existing view to bind directly. bind looks up every
 * child by id before the private constructor runs, so an instance always holds all five views.
 */
package it.renvivik.filmer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

import it.renvivik.filmer.R;

public final class ItemDialogBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Chip chipUnread;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvInterlocutorName;

  @NonNull
  public final TextView tvLastMessage;

  private ItemDialogBinding(@NonNull MaterialCardView rootView, @NonNull Chip chipUnread,
      @NonNull ImageView ivAvatar, @NonNull TextView tvDate,
      @NonNull TextView tvInterlocutorName, @NonNull TextView tvLastMessage) {
    this.rootView = rootView;
    this.chipUnread = chipUnread;
    this.ivAvatar = ivAvatar;
    this.tvDate = tvDate;
    this.tvInterlocutorName = tvInterlocutorName;
    this.tvLastMessage = tvLastMessage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false and applied by hand below. With
    // true, the inflater would return parent instead of the item root, and bind needs the item
    // root. parent is still passed so the root's layout params are built from it.
    View root = inflater.inflate(R.layout.item_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is assigned before each lookup, so after a break it names the view that was not found.
      // The lookups run in this fixed order, so if tvDate and tvLastMessage are both absent, only
      // tvDate is reported.
      id = R.id.chipUnread;
      Chip chipUnread = ViewBindings.findChildViewById(rootView, id);
      if (chipUnread == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvInterlocutorName;
      TextView tvInterlocutorName = ViewBindings.findChildViewById(rootView, id);
      if (tvInterlocutorName == null) {
        break missingId;
      }

      id = R.id.tvLastMessage;
      TextView tvLastMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvLastMessage == null) {
        break missingId;
      }

      return new ItemDialogBinding((MaterialCardView) rootView, chipUnread, ivAvatar, tvDate,
          tvInterlocutorName, tvLastMessage);
    }
    // getResourceName turns the numeric id into its full resource name for the message, for
    // example a name ending in id/tvDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
