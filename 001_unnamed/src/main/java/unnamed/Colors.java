/*
 * Static registry of shared UI resources: loadIcons loads the loading animation frames, runs
 * CellRenderer.load and Strings.load, creates the NativeRef values and their heights, and preloads
 * nine cropped images into iconCache. getIcon serves preloaded images from iconCache and otherwise
 * falls through to lookupIcon, which maps further string keys to bundled PNG resources. Both paths
 * fall back to the image under key "11" when a key is unknown or a resource fails to load, so
 * loadIcons should run before any icon is requested. openUrl forwards a URL to the platform
 * through the MIDlet held in AppData.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.AlertType;

public final class Colors {
	/**
	 * Holds only the nine images stored by putIcon; lookupIcon returns images without adding them
	 * here.
	 */
	private static Hashtable iconCache = new Hashtable();
    public static NativeRef iconBold;
    public static NativeRef iconNormal;
    public static NativeRef iconWide;
    public static NativeRef iconSmallBold;
    public static NativeRef iconTitle;
    /**
     * Stays 0 until loadIcons sets it from iconSmallBold.getLength(); normalIconHeight is set the
     * same way from iconNormal.
     */
    public static int smallIconHeight;
    public static int normalIconHeight;
    /**
     * Three frames loaded in order. If one fails, the catch leaves it and every later frame null:
     * a failure on loading_a2 leaves elements 1 and 2 null while the array is still allocated.
     */
    public static Image2[] loadingFrames;

    /**
     * Steps run in a fixed order: animation frames, CellRenderer.load, Strings.load, the NativeRef
     * values, then the preloaded icons. A failure loading the frames does not stop the rest,
     * because the IOException is caught before CellRenderer.load runs.
     */
    public static void loadIcons() {
        try {
            loadingFrames = new Image2[3];
            loadingFrames[0] = Image2.loadResource("/loading/loading_a1.png");
            loadingFrames[1] = Image2.loadResource("/loading/loading_a2.png");
            loadingFrames[2] = Image2.loadResource("/loading/loading_a3.png");
        } catch (IOException ex) {
        }

        CellRenderer.load();
        Strings.load();
        // The three numbers passed to NativeRef.create are used as given; the heights stored below
        // come from getLength on the created values.
        iconTitle = NativeRef.create(64, 0, 16);
        iconBold = NativeRef.create(64, 1, 8);
        iconBold.getLength();
        iconNormal = NativeRef.create(64, 0, 8);
        normalIconHeight = iconNormal.getLength();
        iconSmallBold = NativeRef.create(64, 0, 0);
        smallIconHeight = iconSmallBold.getLength();
        NativeRef.create(64, 1, 0);
        iconWide = NativeRef.create(64, 4, 8);
        initFonts();

        // Each preloaded image is cropped to the given size, so getIcon returns these keys at that
        // size; for example key "8" comes back 50x50 even though the file name says 35x35.
        putIcon("8", "/icon_noavartar_35x35.png", 50, 50);
        putIcon("11", "/ic_noicon.png", 60, 60);
        putIcon("46", "/notification.png", 40, 40);
        putIcon("48", "/check-off.png", 50, 50);
        putIcon("49", "/check-on.png", 50, 50);
        putIcon("6", "/Warning.png", 20, 20);
        putIcon("30", "/waiting.png", 20, 20);
        putIcon("137", "/sent.png", 20, 20);
        putIcon("138", "/revice.png", 20, 20);
    }

    /**
     * An IOException leaves the key out of iconCache, so later getIcon calls for that key reach
     * lookupIcon instead.
     */
    private static void putIcon(String key, String path, int w, int h) {
    	try {
	        Image2 img = Image2.loadResource(path);
	        iconCache.put(key, img.crop(w, h));
    	} catch (IOException e) {
    		
    	}
    }

    /**
     * MIDlet.platformRequest returns true when the application must exit before the platform can
     * handle the request. A ConnectionNotFoundException, raised when the URL cannot be handled, is
     * reported as false.
     */
    public static boolean openUrl(String url) {
        try {
            return AppData.midlet.platformRequest(url);
        } catch (ConnectionNotFoundException ex) {
            return false;
        }
    }

    /**
     * Fast path for the preloaded keys; any other key, or a preloaded key whose load failed, goes
     * through lookupIcon.
     */
    public static Image2 getIcon(String name) {
        Image2 img = (Image2) iconCache.get(name);
        if (img != null) {
            return img;
        } else {
            return lookupIcon(name);
        }
    }

    /**
     * Loads the resource for a key on every call, because the result is returned without being
     * stored in iconCache. Callers that draw often may keep the returned image themselves.
     */
    public static Image2 lookupIcon(String name) {
    	try {
	    	// The cache is checked again so callers using lookupIcon directly still get the
	    	// preloaded, cropped images.
	    	Image2 img = (Image2) iconCache.get(name);
	    	if (img != null) {
	    		return img;
	    	} else {
	    		
	    		// A single if-else chain on exact string equality; the first matching key decides
	    		// the resource, and a key matching none leaves img null.
	    		if (name.equals("50")) {
	    			img = Image2.loadResource("/bao-rung.png");
	    		} else if (name.equals("52")) {
	    			img = Image2.loadResource("/am-tin-nhan.png");
	    		} else if (name.equals("53")) {
	    			img = Image2.loadResource("/xoa-tin-nhan.png");
	    		} else if (name.equals("32")) {
	    			img = Image2.loadResource("/ic_more_ignorelist.png");
	    		} else if (name.equals("139")) {
	    			img = Image2.loadResource("/ic_more_caidatriengtu.png");
	    		} else if (name.equals("43")) {
	    			//cap nhat
	    			img = Image2.loadResource("/ic_more_checkupdate.png");
	    		} else if (name.equals("40")) {
	    			//gioi thieu
	    			img = Image2.loadResource("/ic_more_about.png");
	    		} else if (name.equals("42")) {
	    			//thoat
	    			img = Image2.loadResource("/ic_more_thoat.png");
	    		} else if (name.equals("14")) {
	    			//am thanh
	    			img = Image2.loadResource("/Thu-Am.png").crop(45, 45);
	    		} else if (name.equals("61")) {
	    			// The resource path contains a space and is passed as written.
	    			img = Image2.loadResource("/on-off-Avatar copy.png");
	    		} else if (name.equals("63")) {
	    			img = Image2.loadResource("/startup.png");
	    		} else if (name.equals("68")) {
	    			//camera
	    			img = Image2.loadResource("/ic_head_chupanh.png");
	    		} else if (name.equals("78")) {
	    			//gallery
	    			img = Image2.loadResource("/ic_head_hinhanh.png");
	    		} else if (name.equals("85")) {
	    			//ghi chu thong tin ca nhan
	    			img = Image2.loadResource("/ic_more_suthongtincanhan.png");
	    		} else if (name.equals("71")) {
	    			//bieu tuong
	    			img = Image2.loadResource("/icon-emoticon.png");
	    		} else if (name.equals("89")) {
	    			//soan tin
	    			img = Image2.loadResource("/menubar/ic_soantin.png");
	    		} else if (name.equals("90")) {
	    			img = Image2.loadResource("/menubar/ic_trochuyen.png");
	    		} else if (name.equals("91")) {
	    			//ket noi
	    			img = Image2.loadResource("/menubar/ic_ketnoi.png");
	    		} else if (name.equals("92")) {
	    			//thiet lap
	    			img = Image2.loadResource("/menubar/ic_setting.png");
	    		} else if (name.equals("93")) {
	    			// Loaded uncropped, so the returned size is whatever the resource file holds.
	    			img = Image2.loadResource("/logo-zalo.png");
	    		} else if (name.equals("106")) {
	    			//zoom out
	    			img = Image2.loadResource("/chat/ic_chupanh_zoomout.png");
	    		} else if (name.equals("107")) {
	    			//zoom in
	    			img = Image2.loadResource("/chat/ic_chupanh_zoomin.png");
	    		} else if (name.equals("108")) {
	    			//xoay phai
	    			img = Image2.loadResource("/chat/ic_chupanh_xoayphai.png");
	    		} else if (name.equals("109")) {
	    			//xoay trai
	    			img = Image2.loadResource("/chat/ic_chupanh_xoaytrai.png");
	    		} else if (name.equals("113")) {
	    			//icon tin nhan tab chat
	    			img = Image2.loadResource("/ic_chat_tinnhanthoai.png");
	    		} else if (name.equals("114")) {
	    			//avatar 65
	    			img = Image2.loadResource("/icon_noavartar_65x65.png");
	    		} else if (name.equals("115")) {
	    			//grid
	    			img = Image2.loadResource("/default_grid.png");
	    		} else if (name.equals("128")) {
	    			// Keys "128", "98" and "111" all load the same resource, so they return images
	    			// of the same size from separate loads.
	    			img = Image2.loadResource("/chat/icon_chat_dowhinh-04.png");
	    		} else if (name.equals("116")) {
	    			//avatar danh ba
	    			img = Image2.loadResource("/menubar/ic_head_danhba_o.png");
	    		} else if (name.equals("117")) {
	    			//icon tin nhan tren head
	    			img = Image2.loadResource("/menubar/ic_head_tinnhan_o.png");
	    		} else if (name.equals("118")) {
	    			//icon ket noi
	    			img = Image2.loadResource("/menubar/ic_head_ketnoi_o.png");
	    		} else if (name.equals("119")) {
	    			//icon thiet lap
	    			img = Image2.loadResource("/menubar/ic_head_thietlap_o.png");
	    		} else if (name.equals("144")) {
	    			// The connect folder resources are loaded uncropped like the rest of the
	    			// chain; only key "14" is cropped, to 45x45.
	    			img = Image2.loadResource("/connect/avatar_grpchat.png");
	    		} else if (name.equals("120")) {
	    			//them ban
	    			img = Image2.loadResource("/connect/ic_ketnoi_addfriend.png");
	    		} else if (name.equals("121")) {
	    			//tin nhan
	    			img = Image2.loadResource("/connect/ic_ketnoi_sms.png");
	    		} else if (name.equals("122")) {
	    			//vi tri
	    			img = Image2.loadResource("/connect/ic_ketnoi_location.png");
	    		} else if (name.equals("143")) {
	    			img = Image2.loadResource("/connect/ic_avatar_chatroom.png");
	    		} else if (name.equals("132")) {
	    			img = Image2.loadResource("/connect/ic_hinhanhhot.png");
	    		} else if (name.equals("133")) {
	    			img = Image2.loadResource("/ic_muiten_w.png");
	    		} else if (name.equals("134")) {
	    			//icon thich
	    			img = Image2.loadResource("/like_icon.png");
	    		} else if (name.equals("135")) {
	    			//icon commemt
	    			img = Image2.loadResource("/comment_icon.png");
	    		} else if (name.equals("26")) {
	    			//icon am thanh
	    			img = Image2.loadResource("/Audio.png");
	    		} else if (name.equals("142")) {
	    			//camera
	    			img = Image2.loadResource("/ic_head_chupanh.png");
	    		} else if (name.equals("97")) {
	    			//icon ve
	    			img = Image2.loadResource("/chat/ic_chat_doddle_pink.png");
	    		} else if (name.equals("98")) {
	    			// Same resource as keys "128" and "111".
	    			img = Image2.loadResource("/chat/icon_chat_dowhinh-04.png");
	    		} else if (name.equals("111")) {
	    			img = Image2.loadResource("/chat/icon_chat_dowhinh-04.png");
	    		} else if (name.equals("100")) {
	    			//play
	    			img = Image2.loadResource("/chat/ic_playon.png");
	    		} else if (name.equals("101")) {
	    			//stop
	    			img = Image2.loadResource("/chat/ic_stop.png");
	    		} else if (name.equals("99")) {
	    			img = Image2.loadResource("/chat/ic_chat_cove_100x100.png");
	    		} else if (name.equals("83")) {
	    			//text
	    			img = Image2.loadResource("/text.png");
	    		} else if (name.equals("47")) {
	    			img = Image2.loadResource("/ic_new.png");
	    		} else if (name.equals("18")) {
	    			img = Image2.loadResource("/Has_Account.png");
	    		} else if (name.equals("19")) {
	    			img = Image2.loadResource("/ic_defaultcontact.png");
	    		} else if (name.equals("102")) {
	    			// Same file as key "138" in loadIcons, but uncropped here, so "102" can be
	    			// larger than the 20x20 image returned for "138".
	    			img = Image2.loadResource("/revice.png");
	    		} else if (name.equals("103")) {
	    			// Same file as key "137" in loadIcons, also uncropped, so "103" and "137" can
	    			// differ in size.
	    			img = Image2.loadResource("/sent.png");
	    		} else if (name.equals("110")) {
	    			img = Image2.loadResource("/chat/ic_chat_notlisten.png");
	    		} else if (name.equals("141")) {
	    			img = Image2.loadResource("/ic_more_notify.png");
	    		} else if (name.equals("145")) {
	    			img = Image2.loadResource("/icon_hot.png");
	    		} else if (name.equals("146")) {
	    			img = Image2.loadResource("/icon_new.png");
	    		} else if (name.equals("147")) {
	    			img = Image2.loadResource("/ic_nam.png");
	    		} else if (name.equals("148")) {
	    			img = Image2.loadResource("/ic_nu.png");
	    		} else if (name.equals("149")) {
	    			img = Image2.loadResource("/ic_vitri.png");
	    		} else if (name.equals("150")) {
	    			img = Image2.loadResource("/ic_head_sticker.png");
	    		} else if (name.equals("151")) {
	    			img = Image2.loadResource("/ic_more_sticker.png");
	    		} else if (name.equals("152")) {
	    			img = Image2.loadResource("/ic_ketnoi_famous.png");
	    		} else if (name.equals("153")) {
	    			img = Image2.loadResource("/ic_ketnoi_famous_added.png");
	    		} else if (name.equals("154")) {
	    			img = Image2.loadResource("/connect/avatar_chuctet.png");
	    		} else if (name.equals("155")) {
	    			img = Image2.loadResource("/ic_ketnoi_request.png");
	    		} else if (name.equals("156")) {
	    			img = Image2.loadResource("/ic_voicemsg.png");
	    		} else if (name.equals("164")) {
	    			img = Image2.loadResource("/chat/ic_chat_speaker.png");
	    		} else if (name.equals("165")) {
	    			img = Image2.loadResource("/txt_capnhat.png");
	    		} else if (name.equals("157")) {
	    			//select icon album
	    			img = Image2.loadResource("/mask/im_default_album.png");
	    		} else if (name.equals("158")) {
	    			//select icon image
	    			img = Image2.loadResource("/mask/im_default_foto.png");
	    		} else if (name.equals("159")) {
	    			//select icon audio
	    			img = Image2.loadResource("/mask/im_default_mp3.png");
	    		} else if (name.equals("160")) {
	    			//select icon video
	    			img = Image2.loadResource("/mask/im_default_video.png");
	    		} else if (name.equals("161")) {
	    			//icon album
	    			img = Image2.loadResource("/mask/im_msg_album.png");
	    		} else if (name.equals("162")) {
	    			//icon audio
	    			img = Image2.loadResource("/mask/im_msg_mp3.png");
	    		} else if (name.equals("163")) {
	    			//icon video
	    			img = Image2.loadResource("/mask/im_msg_video.png");
	    		} else if (name.equals("166")) {
	    			img = Image2.loadResource("/mask/im_default_link.png");
	    		} else if (name.equals("167")) {
	    			img = Image2.loadResource("/mask/im_msg_link.png");
	    		} else if (name.equals("168")) {
	    			// Each branch replaces img only when its key matches, so keys outside this
	    			// chain fall through to the check below.
	    			img = Image2.loadResource("/ic_vipstar2_empty.png");
	    		} else if (name.equals("169")) {
	    			//icon tin nhan moi
	    			img = Image2.loadResource("/chat_tinnhanmoi.png");
	    		} else if (name.equals("170")) {
	    			//icon file
	    			img = Image2.loadResource("/ic_file.png");
	    		} else if (name.equals("171")) {
	    			//icon folder
	    			img = Image2.loadResource("/ic_folder.png");
	    		} else if (name.equals("172")) {
	    			img = Image2.loadResource("/ic_more_manager.png");
	    		}

		      	// An unknown key returns the image under key "11", which loadIcons crops to 60x60
		      	// from /ic_noicon.png.
		      	if(img != null) {
		      		return img;
		      	} else {
		      		return getIcon("11");
		      	}
	    	}
    	} catch(IOException  ex) {
    		// A failed resource load gets the same "11" image as an unknown key, so callers
    		// receive that image rather than an exception.
    		return getIcon("11");
    	}
    }

    public static void init() { loadIcons(); }
    public static Image2 get(String name) { return getIcon(name); }
    public static Image2 getImage(String name) { return getIcon(name); }
    public static Image2 loadImage(String name) { return getIcon(name); }
    public static Image2 loadIcon(String name) { return getIcon(name); }
    public static Image2 icon(String name) { return getIcon(name); }
    public static Image2 createImage(String name) { return getIcon(name); }
    public static Image2 loadFallbackImage(String name) { return getIcon(name); }
    public static Image2 lookup(String name) { return lookupIcon(name); }
    public static Image2 getSprite(String name) { return getIcon(name); }
    public static Image2 getColor(String name) { return getIcon(name); }
    public static Image2 fromCode(String name) { return getIcon(name); }
    public static Image2 parseStyle(String name) { return getIcon(name); }

    /** A notice in an info alert. */
    public static void toast(String text) { DisplayManager.getUiHandler().showAlert(Strings.get(176), text, AlertType.INFO, null); }
    public static void showText(String text) { toast(text); }
    public static void showError(String text) { toast(text); }

    // Fonts, colours and styles the screens share; init fills the fonts from the ones loadIcons makes.
    public static NativeRef font, smallFont, defaultFont, boldFont, textFont, titleFont, largeFont, mainFont,
            regularFont, senderFont, FONT_MAIN, FONT_SOFTKEY, emptyColor, highlightColor, textColor, highlight,
            normalFont, DEFAULT_STYLE;
    public static int fontHeight, lineSpacing, lineHeight, margin = 5, drawableCount = 4;
    public static int BACKGROUND = 0xffffff, BADGE = 0xe53935, BODY = 0xffffff, BUTTON = 0x00a6e1, TITLE = 0x32424f,
            DEFAULT = 0xffffff, DEFAULT_BG = 0xffffff, HIGHLIGHT_COLOR = 0xb2dffc, TEXT = 0x222222, TEXT_COLOR = 0x222222,
            background = 0xffffff, base = 0x00a6e1, buttonColor = 0x00a6e1, headerBackground = 0x32424f,
            nameColor = 0xffffff, panelColor = 0xf2f2f2;
    public static Style buttonStyle = new Style(), BUTTON_STYLE = buttonStyle;

    static void initFonts() {
        font = defaultFont = textFont = regularFont = mainFont = FONT_MAIN = textColor = normalFont = DEFAULT_STYLE = iconNormal;
        smallFont = emptyColor = iconSmallBold;
        boldFont = senderFont = FONT_SOFTKEY = highlightColor = highlight = iconBold;
        titleFont = largeFont = iconTitle;
        fontHeight = font.getLength();
        lineSpacing = lineHeight = fontHeight + 2;
    }
}
