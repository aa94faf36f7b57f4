/*
 * When run, shows the notice message string through the owner's showMessage.
 */
package unnamed;

final class ShowMessageTask implements Runnable {
	
	private PhoneCodeLoginFragment owner;
	
	ShowMessageTask(PhoneCodeLoginFragment owner) {
		this.owner = owner;
	}

	public void run() {
		owner.showMessage(owner.getString(ResourceIds.StringIds.noticeMessage));
	}
}
