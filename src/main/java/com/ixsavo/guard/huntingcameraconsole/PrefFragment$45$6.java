/*
 * Cancel handler for the recipient-mail dialog: dismisses the fragment's current dialog and
 * discards any typed values.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

final class PrefFragment$45$6
  implements View.OnClickListener
{
  private PrefFragment$45 owner;

  PrefFragment$45$6(PrefFragment$45 owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View paramView) {
    owner.this$0.dialog.dismiss();
  }
}
