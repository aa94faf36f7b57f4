/*
 * Shows or hides the username clear icon as the username field gains or loses focus.
 */
package unnamed;

import android.view.View;

final class RegisterUsernameFocusListener implements View.OnFocusChangeListener {
    RegisterUsernameFocusListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    private RegisterFragment fragment;

    /**
     * Gaining focus while the field is empty leaves the icon's visibility as it is rather than
     * hiding it.
     */
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            fragment.clearUsernameButton.setVisibility(View.GONE);
        } else if (fragment.usernameInput.getText().length() > 0) {
            fragment.clearUsernameButton.setVisibility(View.VISIBLE);
        }
    }
}
