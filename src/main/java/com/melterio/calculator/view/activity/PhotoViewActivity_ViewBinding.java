/*
 * Binds PhotoViewActivity's PhotoView field and routes clicks on iv_back to onBack through a
 * DebouncingOnClickListener. unbind clears the field and the listener, and throws if it is called
 * twice.
 */
package com.melterio.calculator.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.R;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity_ViewBinding implements Unbinder {
  private PhotoViewActivity target;

  /**
   * Held only so unbind can detach the back button listener.
   */
  private View view7f08011b;

  public PhotoViewActivity_ViewBinding(PhotoViewActivity target) {
    // Searches from the window's decor view, which holds the activity's whole content.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoViewActivity_ViewBinding(final PhotoViewActivity target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if photoview is absent or is not a PhotoView.
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photoview, "field 'mPhotoView'", PhotoView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBack'");
    view7f08011b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    PhotoViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhotoView = null;

    view7f08011b.setOnClickListener(null);
    view7f08011b = null;
  }
}
