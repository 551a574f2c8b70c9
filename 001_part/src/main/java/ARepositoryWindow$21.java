class ARepositoryWindow$21 extends ASwingWorker {
	private final String actionCommand;
	private final ARepositoryWindow$20 actionListener;

	ARepositoryWindow$21(ARepositoryWindow$20 actionListener, String actionCommand, String key) {
		super(key);
		this.actionListener = actionListener;
		this.actionCommand = actionCommand;
	}

	@Override
	public Object construct() {
		// Only the "Send To" menu sends; any other menu text does nothing here.
		if (actionListener.selectedMenuText.equals("Send To")) {
			actionListener.menuListener.repositoryWindow.sendTo(actionCommand);
		}
		return null;
	}
}
