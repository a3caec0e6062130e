/*
 * Holds the application's process-wide state in static fields: profile strings, session and UI
 * flags, storage directories, chat selections, pending-id counts and user settings. The profile,
 * session blob, auth token, settings and two per-id key caches are each saved as a binary record
 * through FileStore under a fixed record name. Each record starts with version int 1, and its
 * loader reads fields back in exactly the order its builder wrote them. The avatar and thumbnail
 * key sets are stored per id by saveCaches, reloaded from disk by loadCaches, and made current for
 * an id by restoreCache. Storage paths are set at class load and recomputed, with their
 * directories created, by updateStoragePaths.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.midlet.MIDlet;

public final class AppData {
	public static boolean isSyncing;
	public static boolean isLoadingCaches;
	public static boolean isSavingState;
	public static boolean isOnline;
	public static int lastStatus;
	public static int timeoutMs;
	public static int maxRetries;
	/**
	 * Fixed drive root that updateStoragePaths uses when the memory card is not in use but drive E
	 * exists.
	 */
	private static String defaultRootPath;
	private static String rootPath;
	/**
	 * Built once from the photos-directory system property plus an app subfolder. If the property
	 * is absent, StringBuffer.append writes the text "null" as the prefix.
	 */
	public static final String photosRoot;
	public static String privateDir;
	public static String baseDir;
	public static String audioDir;
	public static String imageDir;
	public static String cacheFileDir;
	public static String albumDir;
	public static String stickerDir;
	public static String userId;
	public static String userName;
	public static String userAvatar;
	public static String userStatus;
	public static String userEmail;
	public static long lastLoginTime;
	public static String displayName;
	public static String avatarUrl;
	public static String phoneNumber;   // the status message (the profile's "stt"), as the Me tab's card shows it
	public static String birthday;   // the display name (the profile's "dpn")
	public static String gender;
	public static String statusText;
	public static String coverUrl;
	private static String decryptedSecret;
	private static boolean isVerified;
	private static boolean isLocked;
	public static String currentUsername;
	public static long usernameHash;
	public static String sessionId;
	public static String authToken;
	public static boolean isRegistered;
	public static boolean isMuted;
	public static boolean isBlocked;
	public static long lastSyncTime;
	public static long lastUpdateTime;
	public static int maxImageBytes;
	public static int maxAudioBytes;
	public static String lastMessage;
	/**
	 * Ids marked as having a cached avatar, in index order. cacheAvatar keeps at most 200 entries.
	 * Entries restored by restoreCache have null values.
	 */
	private static KeyedCache avatarKeys;
	/**
	 * Maps an id to a serialized snapshot of avatarKeys (8 bytes per key). saveCaches keeps at
	 * most three ids.
	 */
	private static KeyedCache avatarCache;
	private static KeyedCache thumbKeys;
	private static KeyedCache thumbCache;
	/**
	 * Starts at 1, so the first nextId call returns 1.
	 */
	private static int idCounter;
	public static boolean isNotificationOn;
	public static boolean isVibrateOn;
	public static boolean isSoundOn;
	public static boolean isAutoDownload;
	public static boolean isReadReceipt;
	public static boolean isTypingOn;
	public static boolean isEnterSend;
	public static boolean isShowPreview;
	public static boolean isCompact;
	public static String appVersion;
	public static long lastNotifyTime;
	private static AlertType2 previousChat;
	private static AlertType2 currentChat;
	private static AlertType2 secondaryChat;
	private static AlertType2 pendingChat;
	public static long lastReadTime;
	public static boolean isDirty;
	public static boolean isPaused;
	public static boolean isConnecting;
	public static boolean isReconnecting;
	public static boolean isTyping;
	public static boolean isFocused;
	public static boolean isSelected;
	public static boolean isArchived;
	public static boolean isPinned;
	public static boolean isFirstRun;
	public static boolean isNewSession;
	public static boolean isDebug;
	public static boolean isTrial;
	public static long lastPlayTime;
	private static long lastRecordTime;
	public static long lastOpenTime;
	public static long messageCounter;
	public static int pendingCount;
	/**
	 * Its size is tracked separately in pendingCount. Only addPendingId, removePendingId and
	 * clearPendingIds change the two together.
	 */
	private static LongHashtable pendingIds;
	public static int unreadCount;
	public static int failedCount;
	public static int badgeCount;
	public static int volumeLevel;
	public static LongHashtable avatarUrls;
	public static LongHashtable stickerUrls;
	public static LongHashtable thumbUrls;
	public static MIDlet midlet;
	public static int screenWidth;
	public static int screenHeight;
	public static boolean isSoundEnabled;
	public static boolean isAlertEnabled;
	public static long lastSettingsTime;
	public static boolean isTipsEnabled;
	public static boolean isSyncEnabled;
	private static boolean isAutoSaveOn;
	public static byte colorTheme;
	private static int fontSize;
	public static boolean isHighQuality;
	public static boolean isSilent;
	public static boolean isPrivateMode;
	public static String messageSoundPath;
	public static String beepSoundPath;
	/**
	 * Every id that addPendingId accepts is added here. Nothing in this class removes entries, so
	 * it outlives clearPendingIds.
	 */
	public static LongHashtable seenIds;

	static {
		// Defaults the settings record does not cover. loadSettings and loadInfo overwrite only
		// the fields they read.
		isSyncing = false;
		isLoadingCaches = false;
		isSavingState = false;
		isOnline = false;
		lastStatus = -1;
		timeoutMs = 5000;
		maxRetries = 5;
		defaultRootPath = "file:///E:/Zalo/";
		rootPath = defaultRootPath;
		photosRoot = new StringBuffer().append(System.getProperty("fileconn.dir.photos")).append("Zalo/").toString();
		privateDir = new StringBuffer().append(photosRoot).append("private/").toString();
		baseDir = rootPath;
		audioDir = new StringBuffer().append(rootPath).append("audio/").toString();
		imageDir = new StringBuffer().append(rootPath).append("image/").toString();
		cacheFileDir = new StringBuffer().append(rootPath).append("cachefile/").toString();
		albumDir = new StringBuffer().append(rootPath).append("album/").toString();
		stickerDir = new StringBuffer().append(rootPath).append("sticker/").toString();
		userId = "";
		userName = "";
		userAvatar = "";
		userStatus = "";
		userEmail = "";
		lastLoginTime = 0L;
		displayName = "";
		avatarUrl = "";
		phoneNumber = "";
		birthday = "";
		gender = "";
		statusText = "";
		coverUrl = "";
		decryptedSecret = "";
		isVerified = false;
		isLocked = false;
		currentUsername = "";
		usernameHash = 0L;
		sessionId = "";
		authToken = "";
		isRegistered = false;
		isMuted = false;
		isBlocked = false;
		lastSyncTime = 0L;
		lastUpdateTime = 0L;
		maxImageBytes = 8000;
		maxAudioBytes = 7500;
		lastMessage = "";
		avatarKeys = new KeyedCache();
		avatarCache = new KeyedCache();
		thumbKeys = new KeyedCache();
		thumbCache = new KeyedCache();
		idCounter = 1;
		isNotificationOn = false;
		isVibrateOn = false;
		isSoundOn = false;
		isAutoDownload = false;
		isReadReceipt = false;
		isTypingOn = false;
		isEnterSend = false;
		isShowPreview = false;
		isCompact = false;
		appVersion = "";
		lastNotifyTime = 0L;
		previousChat = null;
		currentChat = null;
		secondaryChat = null;
		pendingChat = null;
		lastReadTime = 0L;
		isDirty = false;
		isPaused = false;
		isConnecting = false;
		isReconnecting = false;
		isTyping = false;
		isFocused = false;
		isSelected = false;
		isArchived = false;
		isPinned = false;
		isFirstRun = true;
		isNewSession = false;
		isDebug = false;
		isTrial = false;
		lastPlayTime = 0L;
		lastRecordTime = 0L;
		lastOpenTime = 0L;
		messageCounter = 0L;
		pendingCount = 0;
		pendingIds = new LongHashtable();
		unreadCount = 0;
		failedCount = 0;
		badgeCount = 0;
		volumeLevel = 0;
		avatarUrls = new LongHashtable();
		stickerUrls = new LongHashtable();
		thumbUrls = new LongHashtable();
		screenWidth = 0;
		screenHeight = 0;
		isSoundEnabled = true;
		isAlertEnabled = true;
		lastSettingsTime = 0L;
		isTipsEnabled = true;
		isSyncEnabled = true;
		isAutoSaveOn = false;
		colorTheme = -1;
		fontSize = 1;
		isHighQuality = false;
		isSilent = false;
		isPrivateMode = false;
		messageSoundPath = "/message.mid";
		beepSoundPath = "/beepsrecord2.mid";
		seenIds = new LongHashtable();
	}

	/**
	 * Gates account restore on two stored values. The digest of one resource string must equal a
	 * stored string, and a second stored string must be non-empty. If both hold, six keys are
	 * decrypted from a KeyConfig into KeyProvider. Otherwise an alert is shown with a
	 * DestroyListener and IOException is thrown. An exception during key setup is caught and the
	 * method returns normally, exactly as on success.
	 */
	public static void restoreAccount() throws IOException {
		String expected = StringDigest.digest(Strings.get(491));
		String stored = FileStore.readString(Strings.get(485));
		// The length test runs first, so a stored check string is compared only when the other
		// stored value is non-empty. Failing either test falls through to the alert.
		if (FileStore.readString(Strings.get(488)).length() > 0 && expected.equals(stored)) {
			try {
				KeyConfig config;
				// Key two is set from the freshly built config. Keys three, one, the app key, four
				// and five then follow in that order.
				KeyProvider.setKeyTwo((config = new KeyConfig(Strings.get(490))).decryptKeyTwo());
				KeyProvider.setKeyThree(config.decryptKeyThree());
				KeyProvider.setKeyOne(config.decryptKeyOne());
				KeyProvider.setAppKey(config.getAppKey());
				KeyProvider.setKeyFour(config.decryptKeyFour());
				KeyProvider.setKeyFive(config.decryptKeyFive());
				System.gc();
				return;
			}
			catch (Exception e) {
				return;
			}
		}

		// The stored check failed: show an alert and abort with an exception
		String title = Strings.get(176);
		String message = Strings.get(470);
		DisplayManager.getUiHandler().showAlert(title, message, AlertType.INFO, new DestroyListener());
		throw new IOException();
	}

	/**
	 * Logs the user out locally by emptying the profile strings, resetting Session2 and clearing
	 * the username (which also rehashes it). saveInfo runs partway through. The record it writes
	 * therefore already has the emptied profile and isRegistered false. isVerified, isLocked,
	 * sessionId, authToken and the sync times still hold their values at that moment. The
	 * remaining chat, flag and time fields are reset afterwards in memory only.
	 */
	public static void clearSession() {
		isMuted = false;
		isBlocked = false;
		lastLoginTime = 0L;
		displayName = "";
		avatarUrl = "";
		phoneNumber = "";
		birthday = "";
		gender = "";
		statusText = "";
		coverUrl = "";
		decryptedSecret = "";
		Session2.reset();
		setUsername("");
		isRegistered = false;
		saveInfo();
		isDirty = false;
		isSelected = false;
		isArchived = false;
		isPinned = false;
		isTyping = false;
		// Set true so later code can tell that the session was just cleared.
		isNewSession = true;
		currentChat = null;
		badgeCount = 0;
		isVerified = false;
		lastMessage = "";
		isVibrateOn = false;
		isSoundOn = false;
		isAutoDownload = false;
		isReadReceipt = false;
		isTypingOn = false;
		isEnterSend = false;
		isShowPreview = false;
		isCompact = false;
		pendingChat = null;
		lastReadTime = 0L;
		lastSettingsTime = 0L;
	}

	public static void saveInfo() {
		byte[] data;
		if ((data = buildInfoBytes()) != null) {
			FileStore.save(data, "$info$");
		}
	}

	/**
	 * Reads the "$info$" record in exactly the order buildInfoBytes writes it. Changing one method
	 * without the other breaks every field after the change. If the version is not 1, the method
	 * returns before Analytics and ResourceManager are restored. A failure partway through keeps
	 * the fields already read and leaves the rest unchanged. The two blobs are then passed on as
	 * null if the read never reached them.
	 */
	public static void loadInfo() {
		byte[] data;
		if ((data = FileStore.load("$info$")) != null) {
			byte[] analyticsData = null;
			byte[] resourceData = null;
			ByteArrayInputStream bytes = new ByteArrayInputStream(data);
			DataInputStream in = new DataInputStream(bytes);
			try {
				if (in.readInt() != 1) {
					return;
				}
				lastLoginTime = in.readLong();
				displayName = in.readUTF();
				avatarUrl = in.readUTF();
				phoneNumber = in.readUTF();
				gender = in.readUTF();
				statusText = in.readUTF();
				coverUrl = in.readUTF();
				birthday = in.readUTF();
				// The session string is handed to Session2 before the secret, mirroring the write
				// order.
				Session2.getInstance().restore(in.readUTF());
				decryptedSecret = decrypt(in.readUTF()).trim();
				// setUsername is used instead of a plain assignment so usernameHash is recomputed.
				setUsername(in.readUTF());
				sessionId = in.readUTF();
				isVerified = in.readBoolean();
				isLocked = in.readBoolean();
				lastSyncTime = in.readLong();
				lastUpdateTime = in.readLong();
				isRegistered = in.readBoolean();
				volumeLevel = in.readInt();
				authToken = decrypt(in.readUTF()).trim();
				// Each blob is length-prefixed. A stored length of 0 gives an empty array, not
				// null.
				analyticsData = new byte[in.readInt()];
				in.readFully(analyticsData);
				resourceData = new byte[in.readInt()];
				in.readFully(resourceData);
				isMuted = in.readBoolean();
				isBlocked = in.readBoolean();
			}
			catch (Exception | OutOfMemoryError e) {
			}

			Analytics.restore(analyticsData);
			ResourceManager.restore(resourceData);
		}
	}

	/**
	 * Stores the current avatar and thumbnail key sets under id, then rewrites the whole
	 * "$duplicate$" record. An empty key set leaves any existing snapshot for id unchanged. For a
	 * new id with three snapshots already held, the entry at index 0 is removed first. For
	 * example, with ids 7, 9 and 12 stored, saving id 15 removes index 0 and the count stays at 3.
	 */
	public static void saveCaches(long id) {
		// Keep at most three key sets per cache, one per id
		byte[] avatarKeyBytes;
		if ((avatarKeyBytes = serializeKeys(avatarKeys)) != null && avatarKeyBytes.length > 0) {
			if (avatarCache.containsKey(id)) {
				avatarCache.setValue(id, avatarKeyBytes);
			}
			else {
				if (avatarCache.size() >= 3) {
					avatarCache.removeAt(0);
				}

				avatarCache.put(id, avatarKeyBytes);
			}
		}

		// Section layout per entry: long key, int length, then that many snapshot bytes. Entries
		// that are null or empty are skipped.
		ByteArrayOutputStream avatarBytes = new ByteArrayOutputStream();
		DataOutputStream avatarOut = new DataOutputStream(avatarBytes);
		try {
			for (int i = 0; i < avatarCache.size(); ++i) {
				long key = avatarCache.keyAt(i);
				byte[] entry;
				if ((entry = (byte[]) avatarCache.get(key)) != null && entry.length > 0) {
					avatarOut.writeLong(key);
					avatarOut.writeInt(entry.length);
					avatarOut.write(entry);
				}
			}
		}
		catch (Exception | OutOfMemoryError e) {
		}

		// If a write failed, the bytes written up to that point are still used.
		byte[] avatarSection = avatarBytes.toByteArray();
		byte[] thumbKeyBytes;
		if ((thumbKeyBytes = serializeKeys(thumbKeys)) != null && thumbKeyBytes.length > 0) {
			if (thumbCache.containsKey(id)) {
				thumbCache.setValue(id, thumbKeyBytes);
			}
			else {
				if (thumbCache.size() >= 3) {
					thumbCache.removeAt(0);
				}

				thumbCache.put(id, thumbKeyBytes);
			}
		}

		ByteArrayOutputStream thumbBytes = new ByteArrayOutputStream();
		DataOutputStream thumbOut = new DataOutputStream(thumbBytes);
		try {
			for (int i = 0; i < thumbCache.size(); ++i) {
				long key = thumbCache.keyAt(i);
				byte[] entry;
				if ((entry = (byte[]) thumbCache.get(key)) != null && entry.length > 0) {
					thumbOut.writeLong(key);
					thumbOut.writeInt(entry.length);
					thumbOut.write(entry);
				}
			}
		}
		catch (Exception | OutOfMemoryError e) {
		}

		byte[] thumbSection = thumbBytes.toByteArray();
		ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
		DataOutputStream fileOut = new DataOutputStream(fileBytes);
		try {
			// The version and marker string are checked by loadCaches before either section is
			// parsed.
			fileOut.writeInt(1);
			fileOut.writeUTF("$DUPLICATE$");
			fileOut.writeInt(avatarSection.length);
			fileOut.write(avatarSection);
			fileOut.writeInt(thumbSection.length);
			fileOut.write(thumbSection);
		}
		catch (IOException e) {
		}

		byte[] fileData = fileBytes.toByteArray();
		if (avatarSection != null) {
			FileStore.save(fileData, "$duplicate$");
		}
	}

	/**
	 * Adds the snapshots from "$duplicate$" into avatarCache and thumbCache without clearing them
	 * first. A wrong version or marker returns with nothing loaded. Any exception or
	 * OutOfMemoryError ends the load silently, keeping entries already put.
	 */
	public static void loadCaches() {
		byte[] data;
		if ((data = FileStore.load("$duplicate$")) != null) {
			ByteArrayInputStream bytes = new ByteArrayInputStream(data);
			DataInputStream in = new DataInputStream(bytes);
			try {
				if (in.readInt() != 1) {
					return;
				}

				if (!in.readUTF().equals("$DUPLICATE$")) {
					return;
				}

				byte[] avatarSection = new byte[in.readInt()];
				in.read(avatarSection);
				ByteArrayInputStream avatarBytes = new ByteArrayInputStream(avatarSection);
				DataInputStream avatarIn = new DataInputStream(avatarBytes);
				// Entries are read until the section runs out
				try {
					// The loop ends only by an exception. EOFException from the section stream
					// means the section is used up, and a truncated last entry also ends it.
					while (true) {
						long key = avatarIn.readLong();
						byte[] entry = new byte[avatarIn.readInt()];
						avatarIn.readFully(entry);
						avatarCache.put(key, entry);
					}
				}
				catch (EOFException endOfAvatars) {
				}

				byte[] thumbSection = new byte[in.readInt()];
				in.read(thumbSection);
				ByteArrayInputStream thumbBytes = new ByteArrayInputStream(thumbSection);
				DataInputStream thumbIn = new DataInputStream(thumbBytes);
				try {
					while (true) {
						long key = thumbIn.readLong();
						byte[] entry = new byte[thumbIn.readInt()];
						thumbIn.readFully(entry);
						thumbCache.put(key, entry);
					}
				}
				catch (EOFException endOfThumbs) {
				}

				return;
			}
			catch (EOFException e) {
				return;
			}
			catch (Exception e) {
				return;
			}
			catch (OutOfMemoryError e) {
				return;
			}
		}
	}

	/**
	 * Makes the snapshots stored for id the current key sets. Each set is cleared first, so an id
	 * with no snapshot leaves an empty set. When a snapshot exists, the cleared set is replaced by
	 * a new KeyedCache whose values are all null.
	 */
	public static void restoreCache(long id) {
		avatarKeys.clear();
		if (avatarCache.containsKey(id)) {
			byte[] stored;
			avatarKeys = deserializeKeys(stored = (byte[]) avatarCache.get(id));
		}

		thumbKeys.clear();
		if (thumbCache.containsKey(id)) {
			byte[] stored;
			thumbKeys = deserializeKeys(stored = (byte[]) thumbCache.get(id));
		}
	}

	/**
	 * Builds the "$info$" record: version 1, profile strings, session state, encrypted secret,
	 * username, flags, times, encrypted token, two length-prefixed blobs (length 0 when null),
	 * then two trailing flags. Session2 is serialized outside the try, so an exception there
	 * reaches the caller. writeUTF throws on a null string or one whose encoding exceeds 65535
	 * bytes. That exception is caught, and the bytes written so far are returned.
	 */
	private static byte[] buildInfoBytes() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		String sessionState = Session2.getInstance().serialize();
		try {
			out.writeInt(1);
			out.writeLong(lastLoginTime);
			out.writeUTF(displayName);
			out.writeUTF(avatarUrl);
			out.writeUTF(phoneNumber);
			out.writeUTF(gender);
			out.writeUTF(statusText);
			out.writeUTF(coverUrl);
			out.writeUTF(birthday);
			out.writeUTF(sessionState);
			// The secret is trimmed before encryption. The token is not trimmed here, but loadInfo
			// trims both after decryption.
			out.writeUTF(encrypt(decryptedSecret.trim()));
			out.writeUTF(currentUsername);
			out.writeUTF(sessionId);
			out.writeBoolean(isVerified);
			out.writeBoolean(isLocked);
			out.writeLong(lastSyncTime);
			out.writeLong(lastUpdateTime);
			out.writeBoolean(isRegistered);
			out.writeInt(volumeLevel);
			out.writeUTF(encrypt(authToken));
			byte[] analyticsData;
			if ((analyticsData = Analytics.serialize()) != null) {
				out.writeInt(analyticsData.length);
				out.write(analyticsData);
			}
			else {
				out.writeInt(0);
			}

			byte[] resourceData;
			if ((resourceData = ResourceManager.serialize()) != null) {
				out.writeInt(resourceData.length);
				out.write(resourceData);
			}
			else {
				out.writeInt(0);
			}

			out.writeBoolean(isMuted);
			out.writeBoolean(isBlocked);
		}
		catch (Exception e) {
		}

		return bytes.toByteArray();
	}

	/**
	 * Writes each key as an 8-byte long in index order, so three keys give 24 bytes. An empty
	 * cache gives a zero-length array, which saveCaches treats as nothing to store.
	 */
	private static byte[] serializeKeys(KeyedCache cache) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			int i = 0;
			while (i < cache.size()) {
				out.writeLong(cache.keyAt(i));
				++i;
			}
		}
		catch (Exception | OutOfMemoryError e) {
		}

		return bytes.toByteArray();
	}

	/**
	 * Reads 8-byte keys while bytes remain, each with a null value. Null input gives an empty
	 * cache. Fewer than 8 leftover bytes raise EOFException, which is caught and keeps the keys
	 * read so far.
	 */
	private static KeyedCache deserializeKeys(byte[] data) {
		KeyedCache cache = new KeyedCache();
		if (data == null) {
			return cache;
		}

		ByteArrayInputStream bytes = new ByteArrayInputStream(data);
		DataInputStream in = new DataInputStream(bytes);
		try {
			while (in.available() > 0) {
				cache.put(in.readLong(), null);
			}
		}
		catch (Exception | OutOfMemoryError e) {
		}

		return cache;
	}

	/**
	 * Null and empty input both map to "" without calling CipherUtil, so an empty field is saved
	 * as "" and decrypt turns it back into "".
	 */
	private static String encrypt(String text) {
		if (text != null) {
			if (!text.equals("")) {
				return CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", "", text);
			}
		}
		return "";
	}

	private static String decrypt(String text) {
		if (text != null) {
			if (!text.equals("")) {
				return CipherUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", "", text);
			}
		}
		return "";
	}

	/**
	 * Saves version 1 and the encrypted, trimmed token as "$token$". If encryption throws, or
	 * authToken is null so trim throws, the empty string is saved instead.
	 */
	public static void saveToken() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			String encrypted = "";
			try {
				encrypted = encrypt(authToken.trim());
			}
			catch (Exception e) {
			}

			out.writeInt(1);
			out.writeUTF(encrypted);
			FileStore.save(bytes.toByteArray(), "$token$");
		}
		catch (IOException e) {
		}
		finally {
			StreamUtil.close(out);
			StreamUtil.close(bytes);
		}
	}

	/**
	 * Restores authToken only from a version-1 record. If decryption throws, the current authToken
	 * is kept.
	 */
	public static void loadToken() {
		byte[] data;
		if ((data = FileStore.load("$token$")) != null) {
			ByteArrayInputStream bytes = new ByteArrayInputStream(data);
			DataInputStream in = new DataInputStream(bytes);
			try {
				if (in.readInt() != 1) {
					return;
				}

				String stored = in.readUTF();
				try {
					authToken = decrypt(stored).trim();
				}
				catch (Exception e) {
				}
			}
			catch (IOException e) {
			}
			finally {
				StreamUtil.close(in);
				StreamUtil.close(bytes);
			}
		}
	}

	public static void saveSettings() {
		byte[] data;
		if ((data = buildSettingsBytes()) != null) {
			FileStore.save(data, "$setting$");
		}
	}

	/**
	 * Reads "$setting$" in the order buildSettingsBytes writes it. A failure partway through keeps
	 * the fields read so far, and later fields keep their current values.
	 */
	public static void loadSettings() {
		byte[] data;
		if ((data = FileStore.load("$setting$")) != null) {
			ByteArrayInputStream bytes = new ByteArrayInputStream(data);
			DataInputStream in = new DataInputStream(bytes);
			try {
				if (in.readInt() != 1) {
					return;
				}

				isSoundEnabled = in.readBoolean();
				isAlertEnabled = in.readBoolean();
				isSyncEnabled = in.readBoolean();
				isTipsEnabled = in.readBoolean();
				isAutoSaveOn = in.readBoolean();
				fontSize = in.readInt();
				// The stored value is read but always reset
				fontSize = 1;
				// lastPlayTime must be read here, right after the font-size int, to stay aligned
				// with the writer.
				lastPlayTime = in.readLong();
				colorTheme = in.readByte();
				isSilent = in.readBoolean();
				isHighQuality = in.readBoolean();
				lastRecordTime = in.readLong();
				lastOpenTime = in.readLong();
				isPrivateMode = in.readBoolean();
				messageCounter = in.readLong();
				lastNotifyTime = in.readLong();
				appVersion = in.readUTF();
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * Layout: version 1, five booleans, font-size int, lastPlayTime, theme byte, two booleans, two
	 * longs, private-mode boolean, messageCounter, lastNotifyTime, then appVersion as UTF.
	 */
	private static byte[] buildSettingsBytes() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeInt(1);
			out.writeBoolean(isSoundEnabled);
			out.writeBoolean(isAlertEnabled);
			out.writeBoolean(isSyncEnabled);
			out.writeBoolean(isTipsEnabled);
			out.writeBoolean(isAutoSaveOn);
			out.writeInt(fontSize);
			out.writeLong(lastPlayTime);
			out.writeByte(colorTheme);
			out.writeBoolean(isSilent);
			out.writeBoolean(isHighQuality);
			out.writeLong(lastRecordTime);
			out.writeLong(lastOpenTime);
			out.writeBoolean(isPrivateMode);
			out.writeLong(messageCounter);
			out.writeLong(lastNotifyTime);
			out.writeUTF(appVersion);
		}
		catch (Exception e) {
		}

		return bytes.toByteArray();
	}

	/**
	 * Post-increment: returns 1, then 2, and so on. Past Integer.MAX_VALUE it wraps to negative
	 * values.
	 */
	public static int nextId() {
		return idCounter++;
	}

	/**
	 * Picks the storage root in one of three cases. Without the memory card, it uses the fixed
	 * drive-E root if drive E exists, otherwise photosRoot. With the memory card, it uses the
	 * card-directory property plus the app subfolder, falling back to photosRoot when that
	 * property is null or empty. It then creates photosRoot, privateDir, the base directory and
	 * its subdirectories, each parent before the directories under it.
	 */
	public static void updateStoragePaths() {
		if (!FileStore.useMemoryCard()) {
			if (FileStore.hasDriveE()) {
				baseDir = defaultRootPath;
				audioDir = new StringBuffer().append(defaultRootPath).append("audio/").toString();
				imageDir = new StringBuffer().append(defaultRootPath).append("image/").toString();
				cacheFileDir = new StringBuffer().append(defaultRootPath).append("cachefile/").toString();
				albumDir = new StringBuffer().append(defaultRootPath).append("album/").toString();
				stickerDir = new StringBuffer().append(defaultRootPath).append("sticker/").toString();
			}
			else {
				baseDir = photosRoot;
				audioDir = new StringBuffer().append(photosRoot).append("audio/").toString();
				imageDir = new StringBuffer().append(photosRoot).append("image/").toString();
				cacheFileDir = new StringBuffer().append(photosRoot).append("cachefile/").toString();
				albumDir = new StringBuffer().append(photosRoot).append("album/").toString();
				stickerDir = new StringBuffer().append(photosRoot).append("sticker/").toString();
			}
		}
		else {
			String cardRoot;
			String root;
			if ((cardRoot = System.getProperty("fileconn.dir.memorycard")) != null && (cardRoot == null || !cardRoot.equals(""))) {
				root = new StringBuffer().append(cardRoot).append("Zalo/").toString();
			}
			else {
				root = photosRoot;
			}

			baseDir = root;
			audioDir = new StringBuffer().append(root).append("audio/").toString();
			imageDir = new StringBuffer().append(root).append("image/").toString();
			cacheFileDir = new StringBuffer().append(root).append("cachefile/").toString();
			albumDir = new StringBuffer().append(root).append("album/").toString();
			stickerDir = new StringBuffer().append(root).append("sticker/").toString();
		}

		StreamUtil.createDirectory(photosRoot, false);
		StreamUtil.createDirectory(privateDir, true);
		StreamUtil.createDirectory(baseDir, false);
		StreamUtil.createDirectory(audioDir, false);
		StreamUtil.createDirectory(imageDir, false);
		StreamUtil.createDirectory(cacheFileDir, false);
		StreamUtil.createDirectory(albumDir, false);
		StreamUtil.createDirectory(stickerDir, true);
	}

	/**
	 * Returns "" rather than null when no path is stored for id.
	 */
	public static String getAvatarPath(long id) {
		String path;
		if ((path = (String) avatarUrls.get(id)) != null) {
			return path;
		}

		return "";
	}

	/**
	 * Removes avatar entries for ids that SyncManager does not report as cached. It then puts back
	 * two bundled resource images under the negative ids -2 and -3, so those remain after every
	 * refresh.
	 */
	public static void refreshAvatars() {
		KeyIterator keys = avatarUrls.keys();
		while (keys.hasNext()) {
			long id = keys.nextKey();
			if (!SyncManager.getInstance().containsCached(id)) {
				avatarUrls.remove(id);
			}
		}

		avatarUrls.put(-2L, "resource:///avatar_tnnguoila.png");
		avatarUrls.put(-3L, "resource:///ic_ketnoi_request.png");
	}

	/**
	 * Looks up stickerUrls, returning "" when id has no entry.
	 */
	public static String getImagePath(long id) {
		if (stickerUrls.containsKey(id)) {
			return (String) stickerUrls.get(id);
		}

		return "";
	}

	public static void clearImages() {
		stickerUrls.clear();
	}

	public static AlertType2 getCurrentChat() {
		return currentChat;
	}

	/**
	 * A non-null chat whose id PlaceholderContact.isShifted accepts is also kept as secondaryChat.
	 * Passing null clears secondaryChat only if it has the same id as the chat being left.
	 * currentChat is assigned last so that comparison still sees the old chat. Example: current id
	 * 5, secondary id 5, set null, so both become null.
	 */
	public static void setCurrentChat(AlertType2 chat) {
		if (chat != null) {
			if (PlaceholderContact.isShifted(chat.getId())) {
				secondaryChat = chat;
			}
		}
		else if (currentChat != null && secondaryChat != null && currentChat.getId() == secondaryChat.getId()) {
			secondaryChat = null;
		}

		currentChat = chat;
	}

	public static long getPreviousChatId() {
		if (previousChat != null) {
			return previousChat.getId();
		}

		return 0L;
	}

	public static void setPreviousChat(AlertType2 chat) {
		previousChat = chat;
	}

	public static synchronized AlertType2 getPendingChat() {
		return pendingChat;
	}

	public static synchronized void setPendingChat(AlertType2 chat) {
		pendingChat = chat;
	}

	/**
	 * Returns 2147483647 (Integer.MAX_VALUE) when there is no pending chat, unlike the current and
	 * previous ids, which use 0.
	 */
	public static long getPendingChatId() {
		if (pendingChat != null) {
			return pendingChat.getId();
		}

		return 2147483647L;
	}

	public static synchronized AlertType2 getSecondaryChat() {
		return secondaryChat;
	}

	public static synchronized void clearSecondaryChat(AlertType2 chat) {
		secondaryChat = null;
	}

	public static long getSecondaryChatId() {
		if (secondaryChat != null) {
			return secondaryChat.getId();
		}

		return 2147483647L;
	}

	public static String getSecondaryChatName() {
		if (secondaryChat != null) {
			return secondaryChat.getName();
		}

		return "";
	}

	public static long getCurrentChatId() {
		if (currentChat != null) {
			return currentChat.getId();
		}

		return 0L;
	}

	public static String getCurrentChatName() {
		if (currentChat != null) {
			return currentChat.getName();
		}

		return "";
	}

	/**
	 * The hash is recomputed only when the name changes, so usernameHash stays in step with
	 * currentUsername. currentUsername must be non-null for the equals call.
	 */
	public static void setUsername(String username) {
		if (!currentUsername.equals(username)) {
			currentUsername = username;
			usernameHash = ErrorText.hash(username);
		}
	}

	/**
	 * Pre-increment returns the new value, starting from the messageCounter restored by
	 * loadSettings. The counter is persisted only when saveSettings runs.
	 */
	public static long incrementCounter() {
		return messageCounter += 1L;
	}

	public static boolean hasCachedAvatar(long id) {
		return avatarKeys.containsKey(id);
	}

	public static boolean hasCachedThumb(long id) {
		return thumbKeys.containsKey(id);
	}

	/**
	 * After the put, the entry at index 0 is removed once the size passes 200, so the set holds at
	 * most 200 ids. cacheThumb does the same with a limit of 100.
	 */
	public static void cacheAvatar(long id) {
		avatarKeys.put(id, KeyedCache.LOCK);
		if (avatarKeys.size() > 200) {
			avatarKeys.removeAt(0);
		}
	}

	public static void cacheThumb(long id) {
		thumbKeys.put(id, KeyedCache.LOCK);
		if (thumbKeys.size() > 100) {
			thumbKeys.removeAt(0);
		}
	}

	/**
	 * Ignores an id equal to lastLoginTime, and ignores ids already pending. pendingCount
	 * therefore rises by one for each newly added id only.
	 */
	public static void addPendingId(long id) {
		if (id == lastLoginTime) {
			return;
		}

		if (!pendingIds.containsKey(id)) {
			pendingIds.put(id, "");
			if (!seenIds.containsKey(id)) {
				seenIds.put(id, "");
			}

			++pendingCount;
		}
	}

	public static boolean removePendingId(long id) {
		if (pendingIds.containsKey(id)) {
			pendingIds.remove(id);
			--pendingCount;
			return true;
		}

		return false;
	}

	/**
	 * Returns false without touching the table when pendingCount is already 0.
	 */
	public static boolean clearPendingIds() {
		if (pendingCount != 0) {
			pendingCount = 0;
			pendingIds.clear();
			return true;
		}

		return false;
	}

	/**
	 * Reads the battery-level system property and drops a trailing "%". Below 10 it shows an alert
	 * and returns true: "8%" becomes 8, so it alerts, while "45" returns false. A missing property
	 * or non-numeric text returns false.
	 */
	public static boolean checkBatteryLow() {
		try {
			String level;
			if ((level = System.getProperty("com.nokia.mid.batterylevel")) == null) {
				return false;
			}

			if (level.endsWith("%")) {
				level = level.substring(0, level.length() - 1);
			}

			if (Integer.parseInt(level) >= 10) {
				return false;
			}

			DisplayManager.getUiHandler().showAlert(Strings.get(176), Strings.get(152), AlertType.INFO, null);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
}
