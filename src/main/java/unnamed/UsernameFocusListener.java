/*
 * Hides the username clear icon when the field loses focus; on gaining focus shows it only if the
 * field already has text, otherwise leaving the icon as it is.
 */
package unnamed;

import android.view.View;

final class UsernameFocusListener implements View.OnFocusChangeListener {
    private AccountRegisterFragment fragment;

    UsernameFocusListener(AccountRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus)
        {
            fragment.clearUsernameButton.setVisibility(View.GONE);
        }
        else
        {
            if(fragment.usernameInput.getText().length()>0)
            {
                fragment.clearUsernameButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
