/*
 * Handles the back icon of the validation screen's title bar: hides the soft keyboard when the
 * input method is active, then passes control to the activity's back handling.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class PhoneValidationBackClickListener
  implements View.OnClickListener {
  private PhoneValidationFragment owner;


    PhoneValidationBackClickListener(PhoneValidationFragment owner) {
    this.owner = owner;
    }

    public void onClick(View v) {

      InputMethodManager imm = (InputMethodManager)owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      if(imm.isActive()){
        // Any view attached to the window supplies the token needed to hide the keyboard.
        imm.hideSoftInputFromWindow(owner.titleBar.getApplicationWindowToken(),0);
      }
      owner.getActivity().onBackPressed();
  }
}
