package unnamed;

/**
 * Posts the notice string through the owner's message display.
 */
final class ShowMessageTask implements Runnable {
	
	private LoginFragment owner;
	
	ShowMessageTask(LoginFragment owner) {
		this.owner = owner;
	}

	public void run() {
		owner.showMessage(owner.getString(ResourceIds.StringIds.noticeMessage));
	}
}
