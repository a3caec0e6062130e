/*
 * Shows a file browser for picking an image and sends the chosen path on according to the screen
 * that opened it. The constructor wires OpenClickListener and ImageFileHandler into the
 * FileBrowser, builds the soft-key menu and reads the target screen from the Bundle. The first
 * onShown posts a RefreshTask. The static helpers give those listener classes access to private
 * state. onImagePicked either opens a photo view, writes the path into the Bundle on top of
 * MessageStack, or starts an Uploader, whose outcome comes back through onResult or onCode.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class ChooseFileScreen extends BaseScreen implements
		ResultListener3, HandlerCallback {
	private FileBrowser list;
	private ActionItem backCommand = new ActionItem(Strings.get(50),
			-150);
	private ActionItem chooseCommand = new ActionItem(Strings.get(26),
			-104);
	private ActionItem cameraCommand = null;
	private int targetScreen;
	private boolean firstShow = true;
	Uploader uploader;

	String currentPath;
	private IndexedItem itemListener;
	private FileChooseListener selectionListener;

	public ChooseFileScreen(Bundle params) {
		super("Chọn tập tin");
		currentPath = "";
		itemListener = new OpenClickListener(this);
		selectionListener = new ImageFileHandler(this);

		AppContext.getInstance().setTitle("Chọn tập tin");
		setLayout(new Layout2());
		setTitleVisible(false);

		// The camera entry gets an empty label while AppData.isSyncing is set.
		if (AppData.isSyncing) {
			cameraCommand = new ActionItem("");
		} else {
			cameraCommand = new ActionItem(Strings.get(231));
		}
		setCommandListener(this);
		rebuildMenu();

		list = new FileBrowser();
		list.setItemListener(itemListener);
		list.setSelectionListener(selectionListener);

		add("Center", list);
		// With a null Bundle, targetScreen stays 0, so onImagePicked falls through to its last
		// branch.
		if (params != null) {
			targetScreen = params.getTargetScreen();
		}
		getNormalStyle().setBackgroundColor(3094848);
	}

	final void rebuildMenu() {
		getMenu().rebuild();
		Vector commands = new Vector();
		commands.addElement(backCommand);
		commands.addElement(chooseCommand);
		commands.addElement(chooseCommand);
		commands.addElement(cameraCommand);
		getMenu().setCommands(commands);
	}

	@Override
	protected final void onShown() {
		super.onShown();
		// firstShow limits the refresh task and the resource load to the first time the screen is
		// shown.
		if (firstShow) {
			firstShow = false;
			AppContext.getInstance().post(new RefreshTask(this));
			ResourceManager.getInstance().load();
		}
	}

	@Override
	public final void handleEvent(CommandEvent e) {
		if (e.getCommand() != null) {
			int id = e.getCommand().getId();
			// Command -104 moves the browser up one folder. It leaves the screen instead when the
			// browser is already at the root or when goUp throws.
			if (id == -104) {
				if (list.isAtRoot()) {
					DisplayManager.getInstance().dispatchCommand();
				} else {
					try {
						list.goUp();
					} catch (Exception ex) {
						DisplayManager.getInstance().dispatchCommand();
					}
				}
			} else if (id == -150) {
				// Command -150 disposes the listing before leaving; the -104 exit path does not.
				freeMemory();
				DisplayManager.getInstance().dispatchCommand();
			}
		}
	}

	final void freeMemory() {
		list.dispose();
		System.gc();
	}

	/**
	 * Closes the waiting dialog, drops the Uploader reference and shows an info dialog handled by
	 * a ReconnectListener.
	 */
	public final void onResult(String id, String data) {
		DisplayManager.getUiHandler().dismiss();
		uploader = null;
		DisplayManager.getUiHandler().showDialog(Strings.get(176),
				Strings.get(292), AlertType.INFO,
				new ReconnectListener(this));
	}

	public final void onCode(int camera) {
		DisplayManager.getUiHandler().dismiss();
		uploader = null;
		// Code -107 only closes the waiting dialog. -102 selects its own text, and every other
		// code uses the default text with the code appended, so -105 gives "<text> (code: -105)".
		if (camera == -107) {
			return;
		}
		String message = Strings.get(293);
		if (camera == -102) {
			message = Strings.get(100);
		}

		DisplayManager.getUiHandler().showDialog(Strings.get(176),
				(new StringBuffer()).append(message).append(" (code: ").append(camera).append(")").toString(),
				AlertType.INFO,  new ReportHandler2(this));
		
	}

	static FileBrowser getList(ChooseFileScreen screen) {
		return screen.list;
	}

	static void dismissWaiting(ChooseFileScreen screen) {
		DisplayManager.getUiHandler().dismiss();
	}

	static ActionItem getCameraCommand(ChooseFileScreen screen) {
		return screen.cameraCommand;
	}

	static int getTargetScreen(ChooseFileScreen screen) {
		return screen.targetScreen;
	}

	static void postPath(ChooseFileScreen screen, String param) {
		AppContext.getInstance().post(new ReloadTask(screen, param));
	}

	static void onImagePicked(ChooseFileScreen screen, String path) {
		// Target 179 opens the photo view with a Bundle of type 25 aimed at 180. Targets 180 and
		// 156 write the path into the top MessageStack Bundle and go back. Target 103 shows a
		// confirm while an Uploader starts at once. Any other target also adds the camera marker
		// to the Bundle.
		if (screen.targetScreen == 179) {
			final Bundle bundle = new Bundle();
			bundle.setType(25);
			bundle.putString("$IMAGEPATH$", path);
			bundle.setTargetScreen(180);
			screen.freeMemory();
			DisplayManager.getInstance().showPhotoViewScreen(bundle);

		} else if (screen.targetScreen == 180
				|| screen.targetScreen == 156) {
			Bundle bundle;
			if ((bundle = MessageStack.peek()) != null) {
				bundle.putString("$IMAGEPATH$", path);
			}

			screen.freeMemory();
			DisplayManager.getInstance().dispatchCommand();
		} else if (screen.targetScreen == 103) {
			String msg = Strings.get(291);
			DisplayManager.getUiHandler().showConfirm(Strings.get(203), msg,
					0,
					new DeleteConfirmListener(screen ));
			String folder = path;
			screen.uploader = new Uploader(folder, "", screen);
			screen.uploader.start();
		} else {
			Bundle bundle;
			if ((bundle = MessageStack.peek()) != null) {
				bundle.putString("$CAMERA$", "CAMERA");
				bundle.putString("$IMAGEPATH$", path);
			}

			screen.freeMemory();
			DisplayManager.getInstance().dispatchCommand();
		}
	}
}
