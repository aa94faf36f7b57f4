/*
 * Base for the SDK's pages. It holds the title bar and routes error, message and toast text to it.
 * When the bar doesn't exist yet, the text waits in pendingTitle so that onCreateView can show it
 * later.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.quavotor.android.sdk.view.SkmTitleBar;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected SkmTitleBar titleBar;
    protected String pendingTitle;

    @Override
    public void onClick(View view) {
    }

    /**
     * Empty text is ignored. Once the bar shows the text, pendingTitle is cleared so it isn't
     * shown twice.
     */
    public void setTitleText(String message) {
        if (!TextUtils.isEmpty(message)) {
            this.pendingTitle = message;
            if (this.titleBar != null) {
                this.titleBar.showError(this.pendingTitle);
                this.pendingTitle = null;
            }
        }
    }

    public void showError(String message) {
        setTitleText(message);
    }

    public void showMessage(String message) {
        setTitleText(message);
    }

    public void showToast(String message) {
        setTitleText(message);
    }

    public abstract boolean hasBackButton();
}
