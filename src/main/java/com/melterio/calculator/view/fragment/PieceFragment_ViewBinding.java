/*
 * Links PieceFragment's annotated fields and its top-button click handler to the inflated layout,
 * and clears them on unbind. The constructor fills mRecyclerView and ivTop and sends debounced
 * clicks on the top button to onTopClick.
 */
package com.melterio.calculator.view.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.R;

public class PieceFragment_ViewBinding implements Unbinder {
  private PieceFragment target;

  /**
   * Held only so that unbind can remove the click listener.
   */
  private View topView;

  @UiThread
  public PieceFragment_ViewBinding(final PieceFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    // Butter Knife throws if this id is absent, naming the field and the method in its message.
    view = Utils.findRequiredView(source, R.id.iv_to_top, "field 'ivTop' and method 'onTopClick'");
    target.ivTop = Utils.castView(view, R.id.iv_to_top, "field 'ivTop'", ImageView.class);
    topView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PieceFragment target = this.target;
    // Calling unbind twice throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With the target gone, any later call fails the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.ivTop = null;

    topView.setOnClickListener(null);
    topView = null;
  }
}
