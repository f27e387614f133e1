/*
 * Wires RunningActivity's buttons and text views into its fields by id, and sends taps on the
 * start and pause/resume buttons to startClicked and pauseOrResume. unbind clears the fields and
 * both listeners, and may be called only once.
 */
package hu.valvorix.andriod.finalproject;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RunningActivity_ViewBinding implements Unbinder {
  private RunningActivity target;

  private View view2131230764;

  private View view2131230762;

  @UiThread
  public RunningActivity_ViewBinding(RunningActivity target) {
    // With only the activity given, views are looked up from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RunningActivity_ViewBinding(final RunningActivity target, View source) {
    this.target = target;

    View view;
    // The start button is both a field and a click target, so it is kept in view2131230764 for
    // unbind; a missing id throws at once.
    view = Utils.findRequiredView(source, R.id.btnStart, "field 'btnStart' and method 'startClicked'");
    target.btnStart = Utils.castView(view, R.id.btnStart, "field 'btnStart'", Button.class);
    view2131230764 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap cannot step the start button's sequence twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startClicked();
      }
    });
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    // Same pattern for pause/resume, kept in view2131230762.
    view = Utils.findRequiredView(source, R.id.btnPauseResume, "field 'btnPauseResume' and method 'pauseOrResume'");
    target.btnPauseResume = Utils.castView(view, R.id.btnPauseResume, "field 'btnPauseResume'", Button.class);
    view2131230762 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pauseOrResume();
      }
    });
    target.tvLivePace = Utils.findRequiredViewAsType(source, R.id.tvLivePace, "field 'tvLivePace'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RunningActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnStart = null;
    target.tvDistance = null;
    target.tvTime = null;
    target.btnPauseResume = null;
    target.tvLivePace = null;

    // Removing both listeners stops the buttons from holding onto the activity after unbind.
    view2131230764.setOnClickListener(null);
    view2131230764 = null;
    view2131230762.setOnClickListener(null);
    view2131230762 = null;
  }
}
