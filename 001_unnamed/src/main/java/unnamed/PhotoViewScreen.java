/*
 * Shows an image, whose path arrives in a Bundle, inside an ImageCropper above a four-item
 * toolbar, with a menu whose extra command depends on the bundle mode. On the first showNotify it
 * lays out the screen and loads the image into the space above the toolbar. The download command
 * maps the crop rectangle into original image pixels and starts a PhotoSaveTask, with the busy
 * flag blocking a second save. The send and set commands push a new Bundle carrying the image path
 * onto MessageStack and open another screen. Back deletes the image file except in modes 180 and
 * 142.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

final public class PhotoViewScreen extends BaseScreen implements MessageSink, HandlerCallback
{
	/**
	 * Option ids -1 to -4 are the values handleEvent matches; emptyCommand has no id and only
	 * fills a menu slot.
	 */
	private Option backCommand = new Option(Strings.get(26), -1);
	private Option downloadCommand = new Option(Strings.get(227), -2);
	private Option emptyCommand = new Option("");
	private Option sendCommand = new Option(Strings.get(252), -3);
	private Option setCommand = new Option(Strings.get(49), -4);
	ImageCropper photoCanvas;
	String imagePath = null;
	private Navigator toolBar;
	/**
	 * Read from the bundle; it picks the set or send menu entry, whether back deletes the file and
	 * the mode passed on by set.
	 */
	private int mode;
	int visibleCount = 5;
	/**
	 * Set in the constructor and cleared on the first showNotify, so the image is loaded only once
	 * per screen.
	 */
	private boolean firstShow = false;
	private ItemListener toolBarListener = new CommandListener2(this);
	PhotoSaveTask saveTask;
	/**
	 * True while a crop-and-save is under way; showNoticeAndReset and showWarning clear it on
	 * their empty-text paths.
	 */
	boolean busy = false;
	
	/**
	 * Read by isPending and reset to false by clearPending.
	 */
	private boolean pending = false;
	
	/**
	 * With a null bundle, imagePath stays null and mode stays 0, so the menus get neither set nor
	 * send, and download fails with the notice in Strings entry 37.
	 */
	public PhotoViewScreen(Bundle bundle)
	{
        setTitle(Strings.get(25));
        AppContext.getInstance().setCaption(Strings.get(25));
		ImageCache.clear();
		ImageCache.releaseAll();
		setLayout(new Layout2());
		if(bundle != null)
		{
			imagePath = (String)bundle.get("$IMAGEPATH$");
			mode = bundle.getMode();
		}
        photoCanvas = new ImageCropper(this);
        add((Object)"Center", (Component)photoCanvas);
        toolBar = new Navigator();
        // The ids -112 to -115 reach toolBarListener, a CommandListener2 wrapping this screen.
        toolBar.addItem(Colors.lookup("106"), null, -112, false);
        toolBar.addItem(Colors.lookup("107"), null, -113, false);
        toolBar.addItem(Colors.lookup("109"), null, -114, false);
        toolBar.addItem(Colors.lookup("108"), null, -115, false);
        toolBar.setListener(toolBarListener);
        add((Object)"South", (Component)toolBar);
        getStyle().setBackground(3094848);
        firstShow = true;
	}
	protected final void hideNotify()
	{
        super.hideNotify();
        AppContext.getInstance().post(new ViewRefreshTask3(this));
	}

	final void rebuildMenuWithEmpty()
	{
		getMenu().removeAll();
		Vector menuItems = new Vector();
		// Modes 142, 180 and 156 get the set command, modes 141, 143 and 134 get send, and any
		// other mode gets neither.
		if(mode == 142 || mode == 180 || mode == 156)
        {
            menuItems.addElement(setCommand);
        }
        else if(mode == 141 || mode == 143 || mode == 134)
            menuItems.addElement(sendCommand);
        menuItems.addElement(backCommand);
        menuItems.addElement(backCommand);
        menuItems.addElement(emptyCommand);
		getMenu().setItems(menuItems);
		setHandler((HandlerCallback)this);
	}
	
	public final void rebuildMenuWithDownload()
	{
		getMenu().removeAll();
		Vector menuItems = new Vector();
		if(mode == 142 || mode == 180 || mode == 156)
        {
            menuItems.addElement(setCommand);
        }
        else if(mode == 141 || mode == 143 || mode == 134)
        	menuItems.addElement(sendCommand);
        
        menuItems.addElement(backCommand);
        menuItems.addElement(backCommand);
        
        menuItems.addElement(downloadCommand);

        getMenu().setItems(menuItems);
        setHandler((HandlerCallback)this);
	}

	/**
	 * The menu is rebuilt on every show, which restores the download entry removed when a save
	 * starts.
	 */
	protected final void showNotify()
	{
        super.showNotify();
        rebuildMenuWithDownload();
        if(firstShow)
        {
            firstShow = false;
            ResourceManager.getInstance().collect();
            try
            {
            	// Layout must run first so getHeight and the toolbar's preferred height are
            	// current; with a 320-pixel screen and a 40-pixel toolbar the image is fitted into
            	// the full width by 280.
            	doLayout();
            	int availableHeight = 0;
            	availableHeight = getHeight() - toolBar.getPreferredHeight();
            	photoCanvas.loadImage(imagePath, getWidth(), availableHeight);
            }
            catch(OutOfMemoryError _ex)
            {
            	DisplayManager.getUiHandler().showAlert(Strings.get(84), Strings.get(153), AlertType.ERROR, null);
                return;
            }
            catch(Exception e)
            {
                DisplayManager.getUiHandler().showAlert(Strings.get(84), Strings.get(39), AlertType.ERROR, null);
            }
        }
	
	}

	/**
	 * Cancels and drops any running save before the alert; FileCleanupListener receives the screen
	 * and hexColor.
	 */
	public final void showMessage(String hexColor)
	{
		if(saveTask != null)
		{
			saveTask.cancel();
			saveTask = null;
		}
		
		DisplayManager.getUiHandler().showAlert(Strings.get(176), Strings.get(44), AlertType.INFO, new FileCleanupListener(this, hexColor));
	}

	/**
	 * Null or empty text only clears busy; otherwise busy is left as is and the alert goes to
	 * CacheReleaseListener.
	 */
	private void showNoticeAndReset(String text)
	{
		if(text != null && !text.equals(""))
    		DisplayManager.getUiHandler().showAlert(Strings.get(84), text, AlertType.INFO, new CacheReleaseListener(this));
		else
			busy = false;
	}
	
	/**
	 * Null or empty text clears busy and restores the download menu; otherwise ResumeListener
	 * receives the alert.
	 */
	public final void showWarning(String _message)
	{
		if(_message != null && !_message.equals(""))
    		DisplayManager.getUiHandler().showAlert(Strings.get(84), _message, AlertType.INFO, new ResumeListener(this));
		else
		{
			busy = false;
			rebuildMenuWithDownload();
		}
	}
	
	public final void handleEvent(CommandEvent commandAction)
	{
        if(commandAction.getCommand() == null)
            return;
        int resId = commandAction.getCommand().getId();
		if(resId == -1) //Go back.
		{			
			// Modes 180 and 142 keep the file on disk; every other mode deletes it before leaving.
			if(imagePath != null && mode != 180 && mode != 142)
	            StreamUtil.deleteFile(imagePath);
            DisplayManager.getInstance().goBack();
            return;
		}
		else if(resId == -2)
		{
			if(busy) // already saving an image
			{
				return;
			}
	    	busy = true;
			Image2 newImage;
			try
			{
				// A plain exception goes through showNoticeAndReset, while out-of-memory clears
				// busy itself and shows the memory alert.
				newImage = photoCanvas.cropImage();
			}
			catch(Exception e)
			{
				showNoticeAndReset(Strings.get(37));
				return;
			}
			catch(OutOfMemoryError e)
			{
				busy = false;
				DisplayManager.getUiHandler().showAlert(Strings.get(84), Strings.get(153), AlertType.ERROR, null);
				return;
			}
			if(imagePath == null || newImage == null)
			{
				showNoticeAndReset(Strings.get(37));
			}
			else {
				if(photoCanvas != null)
				{
				
					// The crop rectangle is in screen coordinates; subtracting the canvas offset
					// and scaling by the ratios gives original-image pixels, for example x 50,
					// offset 10, ratio 2.0 and width 100 give left 80 and width 200.
					Rect cropRect = photoCanvas.getCropRect();
					double left = cropRect.getX();
					double top = cropRect.getY();
					double cropWidth = cropRect.getSize().getWidth();
					double cropHeight = cropRect.getSize().getHeight();
					double widthRatio = photoCanvas.getWidthRatio();
					double heightRatio = photoCanvas.getHeightRatio();
					double imgLeft =  (left - photoCanvas.getOffsetX());
					double imgTop = (top - photoCanvas.getOffsetY());
					double imgWidth = (cropWidth * widthRatio);
					double imgHeight = (cropHeight * heightRatio);
					
					imgLeft = Math.floor(imgLeft);
					imgTop = Math.floor(imgTop);
					imgWidth = Math.floor(imgWidth);
					imgHeight = Math.floor(imgHeight);
					imgLeft *= widthRatio;
					imgTop *= heightRatio;
					imgLeft = Math.floor(imgLeft);
					imgTop = Math.floor(imgTop);
					imgWidth = Math.floor(imgWidth);
					imgHeight = Math.floor(imgHeight); 
					// abs turns a negative offset, for a crop left of or above the drawn image,
					// into a positive one.
					imgLeft = Math.abs(imgLeft);
					imgTop = Math.abs(imgTop);
					
					int imgLeftInt = (int)imgLeft;
					int imgTopInt = (int)imgTop;
					int imgWidthInt = (int)imgWidth;
					int imgHeightInt = (int)imgHeight;
					if(imgLeftInt < 0)
						imgLeftInt = 0;
					// A crop reaching the right edge is trimmed: left 80 and width 200 on a
					// 260-pixel image become width 180.
					if(imgLeftInt + imgWidthInt >= photoCanvas.getOriginalWidth())
						imgWidthInt = (int)photoCanvas.getOriginalWidth() - imgLeftInt;
					if(imgTopInt < 0)
						imgTopInt = 0;
					if(imgTopInt + imgWidthInt >= photoCanvas.getOriginalHeight())
						imgHeightInt = (int)photoCanvas.getOriginalHeight() - imgTopInt;
					// The task gets a square crop of the smaller side, so 180 by 150 becomes 150
					// by 150.
					int cropSizeInt = Math.min(imgWidthInt, imgHeightInt);
					// The menu stays empty while saving; showWarning or the next showNotify brings
					// it back.
					getMenu().removeAll();
					int rotate = photoCanvas.getRotation();
					saveTask = new PhotoSaveTask(imagePath, newImage, imgLeftInt, imgTopInt, 
							cropSizeInt, 
							cropSizeInt, rotate);
					// The task reports back to this screen through the MessageSink interface.
					saveTask.setSink(this);
					saveTask.start();
				}
			}
			
			// Asks for a collection after the crop attempt so the large bitmap buffers can be
			// reclaimed.
			System.gc();
		}
		else if(resId == -3)
		{
			// With the battery low the send command does nothing and shows no alert.
			if(AppData.checkBatteryLow()) {
				return;
			}
            if(!FileStore.isReady())
            {
	            // The alert tells a denied file permission apart from a store that is simply not
	            // ready.
	            if (FileStore.securityDenied) 
	            	DisplayManager.getUiHandler().showAlert(Strings.get(84), Strings.get(323), AlertType.ERROR, null);
	            else
	            	DisplayManager.getUiHandler().showAlert(Strings.get(84), Strings.get(157), AlertType.ERROR, null);
                return;
            }
            // The bundle is pushed onto MessageStack before the new screen opens, carrying mode
            // 134 and the same image path.
            Bundle bundle = new Bundle();
            bundle.setId(25);
            bundle.setMode(134);
            bundle.put("$IMAGEPATH$", imagePath);
            MessageStack.push(bundle);
            DisplayManager.getInstance().showFriendRequestScreen(bundle);
		}
		else if(resId == -4)
		{
			// Set checks only securityDenied, not FileStore.isReady.
			if(FileStore.securityDenied)
            {
	            DisplayManager.getUiHandler().showAlert(Strings.get(84), Strings.get(323), AlertType.ERROR, null);
            	return;
            }
			
            Bundle bundle = new Bundle();
            bundle.setId(25);
            // Mode 156 is passed on unchanged; every other mode becomes 180.
            if(mode == 156)
            	bundle.setMode(156);
            else
            	bundle.setMode(180);
            bundle.put("$IMAGEPATH$", imagePath);
            MessageStack.push(bundle);
            DisplayManager.getInstance().showChooseFileScreen(bundle);
		}
	}
	
	/**
	 * Gives code outside the class read access to mode.
	 */
	static int getMode(PhotoViewScreen photoviewscreen)
    {
        return photoviewscreen.mode;
    }
	
	/**
	 * The pend argument is ignored; pending is reset to false and false is always returned.
	 */
	static boolean clearPending(PhotoViewScreen screen, boolean pend) {
		screen.pending = false;
		return false;
	}
	
	static boolean isPending(PhotoViewScreen screen) {
		return screen.pending;
	}

	final boolean clearPending(boolean pend) {
		return clearPending(this, pend);
	}

	final boolean isPending() {
		return isPending(this);
	}

	public Container getContent() {
		return getContentPane();
	}
}
