/*
 * Connects a ProtocolDialog.Builder to its inflated layout. It assigns the description TextView
 * and routes clicks on the close and agree views to the builder's onClick through debouncing
 * listeners. unbind() clears those references and listeners and may run only once; a second call
 * throws IllegalStateException.
 */
package com.melterio.calculator.view.widgets.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.R;

public final class ProtocolDialog$Builder_ViewBinding implements Unbinder {
  private ProtocolDialog.Builder target;

  private View view7f080312;

  private View view7f080311;

  public ProtocolDialog$Builder_ViewBinding(ProtocolDialog.Builder target, View source) {
    this.target = target;

    View view;
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_yyb_desc, "field 'mTvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_yyb_close, "method 'onClick'");
    view7f080312 = view;
    // The debouncing listener ignores further clicks until it is re-enabled on the main thread, so
    // a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yyb_agree, "method 'onClick'");
    view7f080311 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProtocolDialog.Builder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDesc = null;

    view7f080312.setOnClickListener(null);
    view7f080312 = null;
    view7f080311.setOnClickListener(null);
    view7f080311 = null;
  }
}
