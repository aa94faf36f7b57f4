/*
 * Hides the password clear icon when the field loses focus, and on gaining focus shows it only if
 * the field has text; an empty field leaves the icon as it is.
 */
package unnamed;

import android.view.View;

final class PasswordFocusListener implements View.OnFocusChangeListener {
    private AccountRegisterFragment fragment;

    PasswordFocusListener(AccountRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus)
        {
            fragment.clearPasswordButton.setVisibility(View.GONE);
        }
        else
        {
            if(fragment.passwordInput.getText().length()>0)
            {
                fragment.clearPasswordButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
