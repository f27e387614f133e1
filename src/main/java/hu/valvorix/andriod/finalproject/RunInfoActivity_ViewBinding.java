/*
 * Wires RunInfoActivity's views into its fields by id and routes clicks on the user name to
 * clickProfileName; unbind reverses both.
 */
package hu.valvorix.andriod.finalproject;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RunInfoActivity_ViewBinding implements Unbinder {
  private RunInfoActivity target;

  private View view2131230940;

  @UiThread
  public RunInfoActivity_ViewBinding(RunInfoActivity target) {
    // With only the activity given, views are looked up from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RunInfoActivity_ViewBinding(final RunInfoActivity target, View source) {
    this.target = target;

    View view;
    // One view serves as both the tvName field and the click target; findRequiredView throws if
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.userName, "field 'tvName' and method 'clickProfileName'");
    target.tvName = Utils.castView(view, R.id.userName, "field 'tvName'", TextView.class);
    view2131230940 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap opens the profile once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickProfileName();
      }
    });
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvElevationTotal = Utils.findRequiredViewAsType(source, R.id.tvElevationTotal, "field 'tvElevationTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RunInfoActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvDate = null;
    target.tvElevationTotal = null;

    // Removing the listener stops the view from holding onto the activity once it is unbound.
    view2131230940.setOnClickListener(null);
    view2131230940 = null;
  }
}
