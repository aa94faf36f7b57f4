/*
 * For RegisterFragment, hides its clearPasswordButton when the watched view loses focus, and on
 * gaining focus shows it only if passwordInput already holds text.
 */
package unnamed;

import android.view.View;

final class PhoneFocusListener implements View.OnFocusChangeListener {
    private RegisterFragment fragment;

    PhoneFocusListener(RegisterFragment fragment) {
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
