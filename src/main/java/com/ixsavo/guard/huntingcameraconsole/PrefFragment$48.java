/*
 * Dialog button listener that keeps a reference to the fragment; its onClick is empty, so a click
 * runs no code of its own.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class PrefFragment$48
  implements DialogInterface.OnClickListener
{
  private PrefFragment fragment;

  PrefFragment$48(PrefFragment paramPrefFragment) {
    fragment = paramPrefFragment;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
