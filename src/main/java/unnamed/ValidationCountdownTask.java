/*
 * Each tick of PhoneValidationFragment's timer decrements secondsLeft and, unless the fragment is
 * paused, posts ValidationCountdownUpdater with the formatted text.
 */
package unnamed;

import java.util.TimerTask;

final class ValidationCountdownTask extends TimerTask {

    PhoneValidationFragment owner;

    ValidationCountdownTask(PhoneValidationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.secondsLeft--;
        String text = String.format("%d %s", owner.secondsLeft,
            owner.getString(PhoneValidationFragment.verifyLabelId));

        // The count still drops while paused, so time spent away is not added back.
        if (owner.paused) {
            return;
        }

        owner.getActivity().runOnUiThread(new ValidationCountdownUpdater(this, text));
    }
}
