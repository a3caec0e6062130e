package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.AlertType;

/**
 * ChatMessage — the data model class representing a single chat message.
 *
 * <p>This class covers text, link, image, audio, video, gift and recommendation
 * messages. It handles the message lifecycle (sending, media transfer,
 * cancellation), serialization to/from a binary format for local persistence,
 * layout computation for the chat UI and media playback state.</p>
 *
 * <p>Message types and message states are identified by negative integer
 * constants.</p>
 */
public final class ChatMessage {

    // --- Core message identity and content ---

    /** Unique record ID for this message, used for persistence. */
    protected long recordId;

    /** Display name of the message sender. */
    private String ownerName = "";

    /** User ID of the message sender. */
    protected long ownId = 0;

    /** User ID of the conversation peer. */
    protected long peerId = 0;

    /** Raw message content (text, media descriptor, or URL depending on type). */
    protected String message = "";

    /** Millisecond timestamp of when this message was created/received. */
    private long timestamp;

    /** Formatted time text displayed with the message bubble. */
    private String timeText = "";

    /**
     * Message type discriminator. Controls how the message is rendered
     * and what action occurs on tap (e.g. -203 plain text, -206 text with link,
     * -204 image, -205 audio, -209 video, -214 gift).
     */
    protected int type = -203;

    /** Current message state, indicating where this message is in its lifecycle. */
    private int state = -10;

    /** URL or file path of the media resource. */
    protected String url = "";

    /** Alternative URL extracted from the message content. */
    protected String linkAlt = "";

    /** Whether this message was sent by the local user. */
    private boolean outgoing = false;

    /** Server-assigned ID for this message. */
    private int serverId = -1;

    /** Active uploader for sending a local media file. */
    protected Uploader upload;

    /** Active download handler for fetching media from the server. */
    private DownloadManager download;

    /** Transfer progress value. */
    protected int progress = 0;

    /** Listener notified when the message row must be repainted. */
    protected ListModelBase listener;

    /** Current open status of the media. */
    private int uploadStatus = -101;

    /** Image request for displaying downloaded image media. */
    private ImageRequest mediaPlayer;

    /** Timestamp marking when playback started. */
    private long startTime = -1;

    /** Formatted duration text displayed beside the play button. */
    private String durationText = "00:00";

    /** Computed pixel width of the message bubble. */
    private int boxWidth = 0;

    /** Computed pixel height of the message bubble. */
    private int boxHeight = 0;

    /** Error code for failed operations. */
    protected int errorCode = -200;

    /** Remaining retry count for the current operation. */
    private int retryCount = 0;

    /** Number of transfer attempts. */
    private int attemptCount = 0;

    /** Callback notified when a transfer operation finishes. */
    private ItemListener2 callback = null;

    /** Message queue handler reference. */
    private QueueListener handler = null;

    /** Whether the message has been cancelled by the user. */
    private boolean cancelled = false;

    /** Computed text layout for rendering the message bubble. */
    private TextWrapper view;

    /** Currently unused flag. */
    private boolean dirty = false;

    /** Media playback state code. */
    private int stateCode = -154;

    /** Media content ID on the server (for gift/item messages). */
    private int mediaId = -1;

    /** Media type descriptor from the server. */
    private short mediaType = -1;

    /** Media kind descriptor from the server (passed to RequestPoller.start). */
    private byte mediaKind = -1;

    /** Playback mode flag. */
    private byte playMode = 0;

    // --- Recommend-type messages (vip/app/user/link/update) ---

    /** Title pulled from the recommendation payload. */
    private String title = "";

    /** Action string from the recommendation payload: one of recommened.vip,
     *  recommened.app, recommened.user, recommened.link, recommened.update. */
    private String action = "";

    /** Numeric code of the action (0 if the action is not recognized). */
    private byte actionType = 0;

    /** Param pulled from the recommendation payload (varies per action). */
    private String param = "";

    /** Recommendation messages are stored in the format
     *  "$TITLE$<title>$ACTION$<action>$PARAM$<param>$DES$<description>". */
    private static final String RECOMMEND_PREFIX = "$TITLE$";

    /**
     * Color palette for sender name display in group conversations.
     * Each distinct sender is assigned a color from this palette.
     */
    private static final int[] colors = new int[]{
        8427776, 13209, 6704435, 32921,
        10027136, 16744448, 12814531, 16711808,
        8388863, 16711935, 255, 9324686,
        10053120, 9408511, 1704089, 3381504,
        5059430, 33023, 6533219, 5395199,
        6684825, 6710835, 6316207, 16743034, 6058890
    };

    /** Cache mapping sender ID to color index for consistent sender coloring. */
    private static KeyedCache cache = new KeyedCache();

    /** Current index into the color palette. */
    private static int colorIndex = 0;

    /** Listener for upload events from the Uploader. */
    private ResultListener3 progressListener = new ResponseHandler(this);

    /** Context listener for download error callbacks. */
    private Context cbListener = new DownloadErrorHandler(this);

    /** Context listener for player error callbacks. */
    private Context dataListener = new ErrorHandler(this);

    /** Listener for receiving binary response data from the player. */
    private ByteSink sessionListener = new ResponseListener(this);

    /** Widest line of the laid-out text. */
    private int maxLineWidth;

    /** Currently unused extra data string. */
    private String extraData = "";

    /** Loading indicator flag. */
    private boolean loading = false;

    /** Media player instance for gift messages. */
    private RequestPoller player;

    /**
     * Private constructor used by {@link #fromBytes} to reconstruct a message
     * from serialized data. Assigns the original record ID.
     *
     * @param recordId The original record ID from serialized data
     */
    private ChatMessage(long recordId) {
        this.recordId = recordId;
    }

    /**
     * Default constructor. Assigns a new record ID from GameState's counter.
     */
    public ChatMessage() {
        this.recordId = AppData.incrementCounter();
    }

    /**
     * Returns a debug string identifying the message with its owner ID.
     *
     * @return A formatted string containing the message text and owner ID
     */
    public final String toString() {
        return new StringBuffer().append("Message ").append(message).append(" OwnId = ").append(ownId).toString();
    }

    /**
     * Constructor for new outgoing messages. Fills in placeholder text for
     * media types and builds the bubble layout.
     *
     * @param ownerName  Display name of the message sender
     * @param ownId      User ID of the sender
     * @param peerId     User ID of the conversation peer
     * @param message    Message content (text or media descriptor)
     * @param timestamp  Millisecond timestamp
     * @param type       Message type discriminator
     * @param retryCount Unused
     * @param url        Optional URL for media messages
     * @param outgoing   Unused; the message is always marked as outgoing
     */
    public ChatMessage(String ownerName, long ownId, long peerId, String message, long timestamp, int type, int retryCount, String url, boolean outgoing) {
        this.recordId = AppData.incrementCounter();
        this.ownerName = ownerName;
        this.setOwnId(ownId);
        this.peerId = peerId;
        this.message = message;
        this.setTimestamp(timestamp);
        this.type = type;
        this.retryCount = 0;
        this.attemptCount = 0;
        this.state = -11;
        this.url = url;
        this.outgoing = true;
        if (type == -204 || type == -205 || type == -216) {
            if (type == -204) {
                this.message = message != null && (message == null || !"".equals(message)) ? message : Strings.get(395);
            } else if (type == -205) {
                this.message = message != null && (message == null || !"".equals(message)) ? message : Strings.get(271);
            } else if (type == -216) {
                this.message = message != null && (message == null || !"".equals(message)) ? message : "L\u1eddi gi\u1edbi thi\u1ec7u";
            }
        }

        if (!this.checkPeer()) {
            this.buildLayout();
        } else {
            String displayName = AppData.birthday.equals("") ? AppData.displayName : AppData.birthday;
            String convName = displayName.trim();
            this.setTextBubble(convName);
        }
    }

    /**
     * Extracts the URL and alt-URL from the message content and updates
     * the message type (and state for media) accordingly.
     */
    public final void resolveLink() {
        this.url = FileStore.extractUrl(this.message.trim());
        if (!this.url.equals("")) {
            if (this.url.equals("http://")) {
                this.type = -206;
                return;
            }

            this.linkAlt = FileStore.extractLinkAlt(this.message.trim());
            int linkStatus = FileStore.detectType(this.url);
            if (linkStatus != -204 && linkStatus != -205) {
                this.type = -203;
            } else {
                if (linkStatus == -204) {
                    if (this.linkAlt.equals("")) {
                        this.linkAlt = this.url;
                    }
                    this.message = Strings.get(395);
                } else if (linkStatus == -205) {
                    this.message = Strings.get(271);
                }

                this.type = linkStatus;
                if (this.outgoing) {
                    this.setState(-27);
                } else {
                    this.setState(-12);
                }
            }
        } else {
            this.type = -203;
        }
    }

    /**
     * Returns the computed text layout view for rendering the message bubble.
     *
     * @return The TextWrapper layout object, or null if layout hasn't been built
     */
    public final TextWrapper getView() {
        return this.view;
    }

    /**
     * Builds the text layout for rendering the message in the chat bubble.
     * The wrap width depends on the message type. Also computes the bubble
     * size and the widest line.
     */
    public final void buildLayout() {
        // Gift messages have no text layout
        if (this.type == -214) {
            return;
        }
        int maxWidth;

        // Determine max display width based on message type
        if (this.type != -215) {
            maxWidth = AppData.screenWidth - 50;
        } else {
            maxWidth = Display2.wideTextWidth;
        }
        if (this.type != -217 && this.type != -218
            && this.type != -220 && this.type != -204 && this.type != -219) {
            if (this.type == -216) {
                maxWidth = AppData.screenWidth - 100;
                this.view = new TextWrapper(this.message, maxWidth, 4, true);
            } else if (this.type == -205) {
                maxWidth = AppData.screenWidth - 40;
                this.view = new TextWrapper(this.message, maxWidth, true);
            } else {
                this.view = new TextWrapper(this.message, maxWidth, true);
            }
        } else {
            maxWidth = AppData.screenWidth - 100;
            maxWidth -= 20;
            this.view = new TextWrapper(this.message, maxWidth, 2, true);
        }
        if (this.type == -221) {
            this.view.setTextColor(23479);
        }
        this.boxWidth = this.view.getWidth() + 10;
        this.boxHeight = this.view.getHeight() + 10;

        // Calculate the maximum line width for bubble sizing
        for (int idx = 0; idx < this.view.getLines().size(); ++idx) {
            TextLineBuffer lineElem = (TextLineBuffer)this.view.getLines().elementAt(idx);
            this.maxLineWidth = Math.max(this.maxLineWidth, lineElem.getWidth());
        }

        // Plain text containing a link becomes a link message
        if (this.type == -203 && this.view.containsLink()) {
            this.type = -206;
        }
    }

    /**
     * Builds the layout for a text bubble prefixed with the sender's name.
     * Incoming senders get a color from the palette based on their user ID.
     *
     * @param senderName Display name to show as the sender label
     */
    public final void setTextBubble(String senderName) {
        // Gift messages have no text layout
        if (this.type == -214) {
            return;
        }
        int textColor;
        if (this.outgoing) {
            textColor = 0;
        } else {
            long senderId = this.ownId;
            int colorIdx;
            if (cache.containsKey(senderId)) {
                colorIdx = (Integer)cache.get(senderId);
            } else {
                colorIndex = colorIndex < colors.length - 1 ? colorIndex + 1 : 0;
                if (cache.size() >= colors.length) {
                    cache.removeAt(0);
                }
                Integer indexObj = new Integer(colorIndex);
                cache.put(senderId, indexObj);
                colorIdx = colorIndex;
            }
            textColor = colors[colorIdx];
        }
        NativeRef font = Colors.senderFont;
        this.view = new TextWrapper(Display2.defaultFont, -1);
        if (senderName.length() > 12) {
            senderName = new StringBuffer().append(ErrorFormatter.trimIncomplete(senderName.substring(0, 12))).append("..").toString();
        }
        TextWrapper view = this.view;
        senderName = new StringBuffer().append(senderName).append(": ").toString();
        view.appendSegment(-1, senderName, font, textColor, false);
        view = this.view;
        view.appendText(this.message, true, false);
        this.boxWidth = this.view.getWidth() + (this.view.needsExtraWidth() ? 3 : 0);
        this.boxHeight = this.view.getHeight() + 10;

        // Calculate the maximum line width for bubble sizing
        for (int idx = 0; idx < this.view.getLines().size(); ++idx) {
            TextLineBuffer lineElem = (TextLineBuffer)this.view.getLines().elementAt(idx);
            this.maxLineWidth = Math.max(this.maxLineWidth, lineElem.getWidth());
        }

        // Plain text containing a link becomes a link message
        if (this.type == -203 && this.view.containsLink()) {
            this.type = -206;
        }
    }

    /**
     * Returns whether this message has remaining send retry attempts.
     *
     * @return True if retryCount is greater than 0
     */
    public final boolean hasRetries() {
        if (this.retryCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether a media transfer may be attempted again. Audio allows
     * up to 3 attempts, images and video up to 2; other types none.
     *
     * @return True if the message can still be retried
     */
    public final boolean canRetry() {
        if (this.type == -205) {
            if (this.attemptCount <= 2) {
                return true;
            }
        } else if (this.type == -209 || this.type == -204) {
            if (this.attemptCount <= 1) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Returns the unique record ID for this message.
     *
     * @return The record ID
     */
    public final long getRecordId() {
        return this.recordId;
    }

    /**
     * Returns the text content of the message's rendered view.
     *
     * @return The view text, or empty string if there is no laid-out text
     */
    public final String getViewText() {
        if (this.view != null && !this.view.getLines().isEmpty()) {
            return this.view.toString();
        }
        return "";
    }

    /**
     * Returns the message content (text or media descriptor string).
     *
     * @return The message string
     */
    public final String getMessage() {
        return this.message;
    }

    /**
     * Sets the message content.
     *
     * @param message New message string
     */
    public final void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the peer user ID (the other party in the conversation).
     *
     * @return The peer ID
     */
    public final long getPeerId() {
        return this.peerId;
    }

    /**
     * Sets the peer user ID.
     *
     * @param peerId The new peer ID
     */
    public final void setPeerId(long peerId) {
        this.peerId = peerId;
    }

    /**
     * Returns the display name of the message sender.
     *
     * @return The owner/sender name
     */
    public final String getOwnerName() {
        return this.ownerName;
    }

    /**
     * Sets the owner/sender display name.
     *
     * @param ownerName The new sender name
     */
    public final void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /**
     * Returns the sender user ID.
     *
     * @return The ownId
     */
    public final long getOwnId() {
        return this.ownId;
    }

    /**
     * Sets the sender user ID and marks the message as outgoing
     * if it matches the current user.
     *
     * @param ownId The new sender ID
     */
    public final void setOwnId(long ownId) {
        this.ownId = ownId;
        if (ownId == AppData.lastLoginTime) {
            this.outgoing = true;
        }
    }

    /**
     * Returns the current message state constant.
     *
     * @return The message state
     */
    public final int getState() {
        return this.state;
    }

    /**
     * Sets the message state and reports it to the SyncManager for this
     * conversation, then notifies the list listener to repaint the row.
     * Some states are not applied over states that come later.
     *
     * @param newState The new state constant to set
     */
    public final void setState(int newState) {
        // Conversation key: peer for outgoing or placeholder conversations, else the sender
        long countKey = this.ownId;
        if (this.outgoing || this.checkPeer()) {
            countKey = this.peerId;
        }
        switch (newState) {
            case -28:
            case -15: {
                if (this.state != -17 && this.state != -24 && this.state != -32) {
                    this.state = newState;
                    SyncManager syncMgr = SyncManager.getInstance();
                    int direction = !this.outgoing ? 0 : 1;
                    syncMgr.setCount(countKey, direction, this.recordId);
                }
                break;
            }
            case -13:
            case -33:
            case -30:
            case -29:
            case -11: {
                this.state = newState;
                SyncManager syncMgr = SyncManager.getInstance();
                int direction = !this.outgoing ? 0 : 2;
                syncMgr.setCount(countKey, direction, this.recordId);
                break;
            }
            case -27: {
                this.state = newState;
                SyncManager syncMgr = SyncManager.getInstance();
                int direction = !this.outgoing ? 0 : 5;
                syncMgr.setCount(countKey, direction, this.recordId);
                break;
            }
            case -24: {
                if (this.state != -32) {
                    this.state = newState;
                    SyncManager syncMgr = SyncManager.getInstance();
                    int direction = !this.outgoing ? 0 : 4;
                    syncMgr.setCount(countKey, direction, this.recordId);
                }
                break;
            }
            case -17: {
                if (this.state != -24 && this.state != -32) {
                    this.state = newState;
                    SyncManager syncMgr = SyncManager.getInstance();
                    int direction = !this.outgoing ? 0 : 3;
                    syncMgr.setCount(countKey, direction, this.recordId);
                }
                break;
            }
            case -10: {
                this.state = newState;
                SyncManager syncMgr = SyncManager.getInstance();
                syncMgr.setCount(countKey, 0, this.recordId);
                break;
            }
            default: {
                this.state = newState;
            }
        }
        // Notify the message list to repaint this item
        if (this.listener != null) {
            this.listener.updateItem(3, this.recordId, 0);
            this.listener.refresh();
            return;
        }
    }

    /**
     * Returns a summary text for a message type.
     *
     * @param type    The message type
     * @param message Text returned for types without a summary
     * @return Display text for the message type
     */
    public static String describeType(int type, String message) {
        String summaryText = message;
        switch (type) {
            case -220: {
                summaryText = Strings.get(405);
                break;
            }
            case -219: {
                summaryText = Strings.get(404);
                break;
            }
            case -218: {
                summaryText = Strings.get(407);
                break;
            }
            case -217: {
                summaryText = Strings.get(406);
                break;
            }
            case -216: {
                summaryText = Strings.get(408);
                break;
            }
            case -214: {
                summaryText = Strings.get(403);
                break;
            }
            case -209:
            case -204: {
                summaryText = Strings.get(395);
                break;
            }
            case -205: {
                summaryText = Strings.get(271);
            }
        }
        return summaryText;
    }

    /**
     * Returns the message timestamp in milliseconds.
     *
     * @return The millisecond timestamp
     */
    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Returns the formatted time text of the message.
     *
     * @return The formatted time string
     */
    public final String getTimeText() {
        return this.timeText;
    }

    /**
     * Sets the timestamp and computes the time display text.
     * Also updates GameState.messageCounter if this timestamp is newer.
     *
     * @param timestamp New millisecond timestamp
     */
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        if (timestamp > 0) {
            this.timeText = DateUtil.formatRelativeTime(timestamp);
        }
        if (timestamp > AppData.messageCounter) {
            AppData.messageCounter = timestamp;
        }
    }

    /**
     * Returns the message type constant.
     *
     * @return The message type
     */
    public final int getType() {
        return this.type;
    }

    /**
     * Sets the message type constant.
     *
     * @param type New message type constant
     */
    public final void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the media URL of this message.
     *
     * @return The URL string
     */
    public final String getUrl() {
        return this.url;
    }

    /**
     * Sets the media URL.
     *
     * @param url New URL string
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the alternative URL.
     *
     * @return The link alt URL string
     */
    public final String getLinkAlt() {
        return this.linkAlt;
    }

    /**
     * Sets the link alternative URL.
     *
     * @param linkAlt New link alt URL string
     */
    public final void setLinkAlt(String linkAlt) {
        this.linkAlt = linkAlt;
    }

    /**
     * Returns whether this message was sent by the local user.
     *
     * @return True for outgoing (sent) messages
     */
    public final boolean isOutgoing() {
        return this.outgoing;
    }

    /**
     * Returns the current transfer progress.
     *
     * @return The progress value
     */
    public final int getProgress() {
        return this.progress;
    }

    /**
     * Returns the current media open status.
     *
     * @return The status constant
     */
    public final int getUploadStatus() {
        return this.uploadStatus;
    }

    /**
     * Returns the formatted duration text.
     *
     * @return Duration string
     */
    public final String getDurationText() {
        return this.durationText;
    }

    /**
     * Returns the error code for the last failed operation.
     *
     * @return The error code constant
     */
    public final int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Sets the media ID for gift/item messages.
     *
     * @param mediaId The media ID from the server
     */
    public final void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Returns the media ID for gift/item messages.
     *
     * @return The media ID, or -1 if not set
     */
    public final int getMediaId() {
        return this.mediaId;
    }

    /**
     * Sets the media type descriptor from the server.
     *
     * @param mediaType The media type code
     */
    public final void setMediaType(short mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Returns the media type descriptor.
     *
     * @return The media type code
     */
    public final short getMediaType() {
        return this.mediaType;
    }

    /**
     * Sets the media kind descriptor.
     *
     * @param mediaKind The media kind code
     */
    public final void setMediaKind(byte mediaKind) {
        this.mediaKind = mediaKind;
    }

    /**
     * Returns the media kind descriptor.
     *
     * @return The media kind code
     */
    public final byte getMediaKind() {
        return this.mediaKind;
    }

    /**
     * Determines whether this message's peer is a placeholder contact.
     *
     * @return True if the peer ID falls in the placeholder range
     */
    private boolean checkPeer() {
        if (!this.outgoing) {
            return PlaceholderContact.isShifted(this.peerId);
        }
        return PlaceholderContact.isShifted(this.peerId);
    }

    /**
     * Returns the list model listener for state change notifications.
     *
     * @return The ListModelBase listener instance
     */
    public final ListModelBase getListener() {
        return this.listener;
    }

    /**
     * Sets the list model listener. The listener is notified when the
     * message state changes so the UI can repaint the message row.
     *
     * @param listener ListModelBase implementation to receive notifications
     */
    public final void setListener(ListModelBase listener) {
        this.listener = listener;
    }

    /**
     * Sets the callback notified when a transfer operation finishes.
     *
     * @param callback The callback instance
     */
    public final void setCallback(ItemListener2 callback) {
        this.callback = callback;
    }

    /**
     * Sets the message queue handler reference.
     *
     * @param handler QueueListener implementation to receive queue events
     */
    public final void setHandler(QueueListener handler) {
        this.handler = handler;
    }

    /**
     * Serializes this message to a byte array for local persistence.
     * Writes all fields in a fixed order after a "$RECORD" header marker.
     * Returns null for type -208.
     *
     * @return Serialized byte array, or null
     */
    public final byte[] toBytes() {
        if (this.type == -208) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeUTF("$RECORD");
            dos.writeLong(this.recordId);
            dos.writeUTF(this.ownerName);
            dos.writeLong(this.ownId);
            dos.writeLong(this.peerId);

            // Serialize message content based on type
            if (this.type == -214) {
                String mediaDescriptor = ErrorFormatter.encodeMedia(this.mediaId, this.mediaType, this.mediaKind);
                dos.writeUTF(mediaDescriptor);
            } else if (isMediaType(this.type)) {
                // Store as "$TITLE$<title>$ACTION$<action>$PARAM$<param>$DES$<message>"
                StringBuffer sb = new StringBuffer();
                sb.append(RECOMMEND_PREFIX).append(this.title)
                  .append("$ACTION$").append(this.action)
                  .append("$PARAM$").append(this.param)
                  .append("$DES$").append(this.message);
                dos.writeUTF(sb.toString());
            } else {
                dos.writeUTF(this.message);
            }
            dos.writeInt(this.boxWidth);
            dos.writeInt(this.boxHeight);
            dos.writeLong(this.timestamp);
            dos.writeBoolean(this.outgoing);
            dos.writeInt(this.type);
            dos.writeInt(this.state);
            dos.writeUTF(this.url);
            dos.writeUTF(this.linkAlt);
            dos.writeInt(this.serverId);
        } catch (Exception e) {
            // A record that could not be written completely is not returned
            return null;
        }
        byte[] result = baos.toByteArray();
        return result;
    }

    /**
     * Checks if the given type is stored in the $TITLE$..$ACTION$..$PARAM$..$DES$..
     * format on disk.
     */
    private static boolean isMediaType(int type) {
        return type == -216 || type == -205 || type == -204 || type == -219
            || type == -220 || type == -217 || type == -218;
    }

    /**
     * Deserializes a ChatMessage from a byte array previously created by
     * {@link #toBytes}. Reads all fields in the order they were written,
     * maps interrupted states to final ones, fills in fallback text,
     * rebuilds the layout and resets the retry counters. Returns null if
     * the marker is invalid or reading fails; throws for type -208.
     *
     * @param data Serialized byte array from a previous toBytes() call
     * @return Reconstructed ChatMessage, or null
     */
    public static ChatMessage fromBytes(byte[] data) throws ChatNotSupportedException {
        if (data == null) {
            return null;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            // Verify the record marker header
            String marker = dis.readUTF();
            if (!marker.equals("$RECORD")) {
                return null;
            }
            // Read all message fields in serialization order
            long recordId = dis.readLong();
            ChatMessage chatMsg = new ChatMessage(recordId);
            chatMsg.ownerName = dis.readUTF();
            chatMsg.ownId = dis.readLong();
            chatMsg.peerId = dis.readLong();
            chatMsg.message = dis.readUTF();
            chatMsg.boxWidth = dis.readInt();
            chatMsg.boxHeight = dis.readInt();
            chatMsg.setTimestamp(dis.readLong());
            chatMsg.outgoing = dis.readBoolean();
            chatMsg.type = dis.readInt();
            int stateType = dis.readInt();
            // Map states of operations interrupted by the restart to final states
            boolean isOutgoing = chatMsg.outgoing;
            int newState = stateType;
            if (stateType == -13 || stateType == -11) {
                newState = -15;
            } else if (stateType == -29 || stateType == -33) {
                newState = -28;
            } else if (stateType == -14) {
                newState = -12;
            } else if (stateType == -30) {
                newState = isOutgoing ? -27 : -12;
            }
            chatMsg.state = newState;
            chatMsg.url = dis.readUTF();
            chatMsg.linkAlt = dis.readUTF();
            chatMsg.serverId = dis.readInt();
            if (chatMsg.type == -208) {
                throw new ChatNotSupportedException();
            }
            // Split the stored "$TITLE$..$ACTION$..$PARAM$..$DES$.." content into its parts
            if (isMediaType(chatMsg.type)) {
                String wire = chatMsg.message;
                int tIdx = wire.indexOf("$TITLE$");
                int aIdx = wire.indexOf("$ACTION$");
                int pIdx = wire.indexOf("$PARAM$");
                int dIdx = wire.indexOf("$DES$");
                if (tIdx != -1 && aIdx != -1 && pIdx != -1 && dIdx != -1
                        && tIdx + "$TITLE$".length() <= aIdx
                        && aIdx + "$ACTION$".length() <= pIdx
                        && pIdx + "$PARAM$".length() <= dIdx
                        && dIdx + "$DES$".length() <= wire.length()) {
                    String newTitle = wire.substring(tIdx + "$TITLE$".length(), aIdx);
                    String newParam = wire.substring(pIdx + "$PARAM$".length(), dIdx);
                    String newDescription = wire.substring(dIdx + "$DES$".length());
                    String actionStr = wire.substring(aIdx + "$ACTION$".length(), pIdx);
                    chatMsg.title = newTitle;
                    chatMsg.action = actionStr;
                    chatMsg.actionType = parseActionType(actionStr);
                    chatMsg.param = newParam;
                    chatMsg.message = newDescription;
                }
            }
            if (chatMsg.type == -203 || chatMsg.type == -216 || chatMsg.type == -217
                || chatMsg.type == -218 || chatMsg.type == -220 || chatMsg.type == -206
                || chatMsg.type == -204 || chatMsg.type == -205 || chatMsg.type == -219) {
                if (chatMsg.outgoing) {
                    // Fallback for outgoing messages with empty or URL content
                    if (chatMsg.message == null || (chatMsg.message != null && "".equals(chatMsg.message))
                        || (chatMsg.message != null && (chatMsg.message.startsWith("http://") || chatMsg.message.startsWith("file://")))) {
                        if (chatMsg.type == -204) {
                            chatMsg.message = Strings.get(395);
                        } else if (chatMsg.type == -205) {
                            chatMsg.message = Strings.get(271);
                        } else if (chatMsg.type == -216) {
                            chatMsg.message = chatMsg.message != null && (chatMsg.message == null || !"".equals(chatMsg.message)) ? chatMsg.message : "L\u1eddi gi\u1edbi thi\u1ec7u";
                        } else if (chatMsg.type == -220) {
                            chatMsg.message = chatMsg.message != null && (chatMsg.message == null || !"".equals(chatMsg.message)) ? chatMsg.message : "Xem li\u00ean k\u1ebft";
                        }
                    }
                } else if (chatMsg.message != null && (chatMsg.message.startsWith("http://") || chatMsg.message.startsWith("file://") || "".equals(chatMsg.message))) {
                    // Fallback for incoming messages with empty or URL content
                    if (chatMsg.type == -204) {
                        chatMsg.message = Strings.get(395);
                    } else if (chatMsg.type == -205) {
                        chatMsg.message = Strings.get(271);
                    } else if (chatMsg.type == -217 || chatMsg.type == -220 || chatMsg.type == -218) {
                        chatMsg.message = chatMsg.message != null && (chatMsg.message == null || !"".equals(chatMsg.message)) ? chatMsg.message : "Xem li\u00ean k\u1ebft";
                    } else if (chatMsg.type == -216) {
                        chatMsg.message = chatMsg.message != null && (chatMsg.message == null || !"".equals(chatMsg.message)) ? chatMsg.message : "L\u1eddi gi\u1edbi thi\u1ec7u";
                    }
                }
                chatMsg.buildLayout();
            } else if (chatMsg.type == -214) {
                // Gift message content holds the encoded media type, ID and kind
                int kk = -154;
                chatMsg.stateCode = kk;
                int[] mediaIds = ErrorFormatter.decodeMedia(chatMsg.message);
                if (mediaIds != null && mediaIds.length >= 3) {
                    chatMsg.mediaType = (short) mediaIds[0];
                    chatMsg.mediaId = mediaIds[1];
                    chatMsg.mediaKind = (byte) mediaIds[2];
                }
            }
            // Reset the retry counters
            chatMsg.reset();
            return chatMsg;
        } catch (ChatNotSupportedException ex) {
            throw ex;
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Returns the server-assigned ID of this message.
     *
     * @return The server ID
     */
    public final int getServerId() {
        return this.serverId;
    }

    /**
     * Sends this message to the server. Builds the request matching the
     * message type and hands it to the Dispatcher. Decrements the retry
     * count; a message without content is marked as failed.
     */
    public final void send() {
        this.setState(-13);
        --this.retryCount;

        // Notify listener of state change so UI can repaint
        if (this.listener != null) {
            this.listener.updateItem(2, this.recordId, 0);
            this.listener.refresh();
        }

        // Guard: if message content is null, mark as failed
        if (this.message == null) {
            this.setState(-15);
            this.reset();
            if (this.listener != null) {
                this.listener.updateItem(2, this.recordId, 0);
                this.listener.refresh();
            }
            return;
        }

        RequestStateListener stateListener = new RequestStateListener(this);

        // Branch based on message type
        if (this.type == -205) {
            // Audio message
            RequestPacket audioReq = RequestPacket.createSendMessage(
                "", "", this.message, "", (short) 0, this.peerId, this.recordId, stateListener
            );
            Dispatcher.getInstance().enqueue(audioReq);
            return;
        }

        if (this.type == -204) {
            // Image message: send the URL and alt URL extracted from the content
            String fileUrl = FileStore.extractUrl(this.message);
            String filePath = FileStore.extractLinkAlt(this.message);
            RequestPacket imgReq = RequestPacket.createUpdateMessage(
                "", "", fileUrl, filePath, (short) 0, this.peerId, this.recordId, stateListener
            );
            Dispatcher.getInstance().enqueue(imgReq);
            return;
        }

        if (this.type == -214) {
            // Gift message
            RequestPacket giftReq = RequestPacket.createItemRequest(
                this.mediaId, this.mediaType, this.mediaKind, this.peerId, this.recordId, stateListener
            );
            Dispatcher.getInstance().enqueue(giftReq);
            return;
        }

        if (this.type == -209) {
            // Video message
            RequestPacket videoReq = RequestPacket.createDeleteMessage(
                "", "", this.message, "", (short) 0, this.peerId, this.recordId, stateListener
            );
            Dispatcher.getInstance().enqueue(videoReq);
            return;
        }

        if (this.type == -203 || this.type == -206 || this.type == -216) {
            // Text message: route based on whether peer is a placeholder contact
            if (!this.checkPeer()) {
                RequestPacket textReq = RequestPacket.createTextMessage(
                    this.message, this.peerId, this.recordId, stateListener
                );
                Dispatcher.getInstance().enqueue(textReq);
            } else {
                RequestPacket textReq = RequestPacket.createTextRequest(
                    this.message, this.peerId, this.recordId, stateListener
                );
                Dispatcher.getInstance().enqueue(textReq);
            }
        }
    }

    /**
     * Builds a shareable URL by appending an id query parameter.
     *
     * @param id      Value of the id parameter
     * @param baseUrl Base URL of the shared content
     * @return Formatted URL string, or null if baseUrl is null or empty
     */
    public static String buildShareUrl(String id, String baseUrl) {
        if (baseUrl == null || baseUrl.equals("")) {
            return null;
        }
        String shareUrl = new StringBuffer().append(baseUrl).append("?id=").append(id).toString();
        return shareUrl;
    }

    /**
     * Sends the local media file at the message URL through an Uploader.
     * Fails the message if the URL is empty or the file is missing or empty.
     * If an Uploader is already active, only the callback is notified.
     */
    public final void download() {
        if (this.upload != null) {
            if (this.callback != null) {
                this.callback.onFinished(this);
            }
            return;
        }
        // Guard: no file to send
        if (this.url.equals("")) {
            this.setState(-28);
            this.errorCode = -202;
            this.reset();
            if (this.listener != null) {
                this.listener.updateItem(3, this.recordId, 0);
                this.listener.refresh();
            }
            if (this.callback != null) {
                this.callback.onFinished(this);
            }
            return;
        }

        ++this.attemptCount;
        this.setState(-29);
        if (this.listener != null) {
            this.listener.updateItem(3, this.recordId, 0);
            this.listener.refresh();
        }

        // Check the file size before starting
        FileConnection conn = null;
        long fileSize = 0L;
        try {
            conn = (FileConnection)Connector.open(this.url);
            if (conn.exists()) {
                fileSize = conn.fileSize();
            }
        } catch (Exception | OutOfMemoryError e) {
        } finally {
            StreamUtil.closeQuietly(conn);
        }
        if (fileSize <= 0L) {
            this.setState(-28);
            this.errorCode = -202;
            this.reset();
            if (this.listener != null) {
                this.listener.updateItem(3, this.recordId, 0);
                this.listener.refresh();
            }
            if (this.callback != null) {
                this.callback.onFinished(this);
            }
            return;
        }

        // Determine the media kind based on message type
        int kind = 4; // Other types
        if (this.type == -204) {
            kind = 1;  // Image
        } else if (this.type == -205) {
            kind = 2;  // Audio
        } else if (this.type == -209) {
            kind = 3;  // Video
        }
        this.upload = new Uploader((byte)kind, this.url, this.peerId, this.progressListener);
        this.upload.start();
    }

    /**
     * Fetches the media at the message URL into a local file through a
     * DownloadManager, adding a session key when the URL requires one.
     * If a DownloadManager is already active, only the callback is notified.
     */
    public final void upload() {
        if (this.download != null) {
            if (this.callback != null) {
                this.callback.onFinished(this);
            }
            return;
        }
        // Guard: no URL to fetch from
        if (this.url.equals("")) {
            this.setState(-16);
            this.reset();
            if (this.listener != null) {
                this.listener.updateItem(2, this.recordId, 0);
                this.listener.refresh();
            }
            if (this.callback != null) {
                this.callback.onFinished(this);
            }
            return;
        }
        // Audio: cut the URL right after the "amr" extension
        int amrIdx;
        if (this.type == -205 && this.url != null && !this.url.equals("")) {
            amrIdx = this.url.indexOf("amr?");
            if (amrIdx != -1) {
                this.url = this.url.substring(0, amrIdx + "amr?".length() - 1);
            }
        }
        // Obtain a session key when the URL requires one
        String sessionKey = "";
        if (FileStore.requiresSession(this.url)) {
            try {
                sessionKey = Session2.getInstance().getStatus();
            } catch (SessionKeyException e) {
                this.setState(-16);
                this.reset();
                if (this.listener != null) {
                    this.listener.updateItem(2, this.recordId, 0);
                    this.listener.refresh();
                }
                if (this.callback != null) {
                    this.callback.onFinished(this);
                }
                return;
            }
        }
        // Compute the local file path where the media will be stored
        String dirPath = AppData.imageDir;
        if (this.type == -205) {
            dirPath = AppData.audioDir;
        } else if (this.type == -204) {
            dirPath = AppData.imageDir;
        } else if (this.type == -209) {
            dirPath = AppData.imageDir;
        }
        // Generate a unique filename using current timestamp + URL extension
        String fileName = new StringBuffer().append(dirPath).append(System.currentTimeMillis()).append(fileExtension(this.url)).toString();
        this.setState(-14);
        if (this.listener != null) {
            this.listener.updateItem(2, this.recordId, 0);
            this.listener.refresh();
        }
        // Build the session query string and start the transfer
        String authenticatedUrl = new StringBuffer().append("?session_key=").append(UrlEncoder.encode(sessionKey)).toString();
        this.download = new DownloadManager();
        this.download.enqueue(this.url, authenticatedUrl, 101, 100, fileName, new DownloadCallback(this));
    }

    /**
     * Resets retry and attempt counters back to zero.
     */
    private void reset() {
        this.retryCount = 0;
        this.attemptCount = 0;
    }

    /**
     * Returns the file extension of the URL path (without query), or "" if none.
     */
    private static String fileExtension(String url) {
        int end = url.indexOf('?');
        String path = end == -1 ? url : url.substring(0, end);
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }

    /**
     * Handles cancellation of the current Uploader operation, or of an
     * interrupted one, updating the state and notifying listeners.
     *
     * @param flag True if the user explicitly cancelled
     */
    public final void onCancel(boolean flag) {
        this.cancelled = flag;
        if (this.upload != null) {
            // Video transfers are only stopped on explicit cancellation
            if (!flag && this.type == -209) {
                return;
            }
            this.setState(-30);
            this.upload.cancel();
            this.progress = 0;
            if (this.listener != null) {
                this.listener.updateItem(3, this.recordId, 0);
                this.listener.refresh();
            }
        } else if (this.state == -29) {
            if (this.type == -209 || this.cancelled) {
                this.setState(-28);
            } else {
                this.setState(-27);
            }
            this.reset();
            this.progress = 0;
            if (this.listener != null) {
                this.listener.updateItem(3, this.recordId, 0);
                this.listener.refresh();
            }
            if (this.callback != null) {
                this.callback.onFinished(this);
            }
        } else if (this.state == -33) {
            if (this.cancelled) {
                this.setState(-28);
            } else {
                this.setState(-30);
            }
            this.reset();
            this.progress = 0;
            if (this.listener != null) {
                this.listener.updateItem(3, this.recordId, 0);
                this.listener.refresh();
            }
            if (this.callback != null) {
                this.callback.onFinished(this);
            }
        }
    }

    /**
     * Cancels the current DownloadManager operation (not for video) and
     * notifies listeners.
     */
    public final void cancelUpload() {
        if (this.download != null) {
            if (this.type == -209) {
                return;
            }
            this.setState(-30);
            this.download.stop();
            this.progress = 0;
            if (this.listener != null) {
                this.listener.updateItem(2, this.recordId, 0);
                this.listener.refresh();
            }
        } else if (this.state == -14) {
            // No transfer running but the state says fetching: reset the state
            this.setState(-12);
            this.progress = 0;
            if (this.listener != null) {
                this.listener.updateItem(2, this.recordId, 0);
                this.listener.refresh();
            }
            if (this.callback != null) {
                this.callback.onFinished(this);
            }
        }
    }

    /**
     * Opens the media content associated with this message. Shows an error
     * alert if the media is not available, otherwise opens it on a
     * background thread.
     */
    public final void openLink() {
        if (this.uploadStatus != -101) {
            return;
        }

        // Release any active media request
        ImageRequest.release();

        if (!FileStore.isAvailable(this.url)) {
            DisplayManager.getUiHandler().showAlert(Strings.get(84), Strings.get(99), AlertType.ERROR, new ReleaseAction(this));
            return;
        }
        MediaLoadThread openThread = new MediaLoadThread(this);
        openThread.start();
    }

    /**
     * Closes the active image request and clears the message queue.
     */
    public final void release() {
        if (this.mediaPlayer != null) {
            ImageRequest.release();
            this.mediaPlayer.close();
            this.mediaPlayer = null;
        }
        MessageQueue.getInstance().clear();
    }

    /**
     * Returns the computed pixel width of the message bubble.
     *
     * @return The bubble width
     */
    public final int getBoxWidth() {
        return this.boxWidth;
    }

    /**
     * Returns the computed pixel height of the message bubble.
     *
     * @return The bubble height
     */
    public final int getBoxHeight() {
        return this.boxHeight;
    }

    /**
     * Returns whether this message's media content is currently loading.
     *
     * @return True if loading is in progress
     */
    public final boolean isLoading() {
        return this.loading;
    }

    /**
     * Clears the loading indicator flag.
     *
     * @param flag Unused parameter
     */
    public final void clearLoading(boolean flag) {
        this.loading = false;
    }

    /**
     * Returns the media playback state code.
     *
     * @return The state code
     */
    public final int getStateCode() {
        return this.stateCode;
    }

    /**
     * Sets the media playback state code.
     *
     * @param stateCode New state code value
     */
    public final void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * Returns the playback mode flag.
     *
     * @return The play mode byte
     */
    public final byte getPlayMode() {
        return this.playMode;
    }

    /**
     * Starts playback of the gift media through the RequestPoller when the
     * media kind supports it.
     */
    public final void play() {
        if (this.stateCode != -150 && this.stateCode != -154) {
            return;
        }
        // Only these media kinds can be played
        if (this.mediaKind != 2 && this.mediaKind != 5
            && this.mediaKind != 4 && this.mediaKind != 6) {
            this.stateCode = -154;
            return;
        }
        this.stateCode = -152;
        RequestPoller.reset();
        this.player = RequestPoller.getInstance();
        this.player.setListener(this.sessionListener);
        this.player.setCallback(this.dataListener);
        this.player.start(this.mediaId, this.mediaType, this.mediaKind);
    }

    /**
     * Stops playback, clears the player reference and resets the
     * RequestPoller.
     */
    public final void stopPlayback() {
        if (this.player != null) {
            this.player.stop();
            this.player = null;
        }
        RequestPoller.reset();
    }

    /**
     * Pauses playback without clearing the player.
     */
    public final void pausePlayback() {
        if (this.player != null) {
            this.player.cancelRequest();
        }
    }

    /**
     * Resumes playback after pause.
     */
    public final void resumePlayback() {
        if (this.player != null) {
            this.player.flagPending();
        }
    }

    /**
     * Returns the title pulled from the recommendation payload.
     *
     * @return The title string
     */
    public final String getTitle() {
        return this.title;
    }

    /**
     * Sets the title.
     *
     * @param title New title string
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets the action string and computes the numeric action type.
     *
     * @param action Action string; the numeric code is derived from it.
     */
    public final void setAction(String action) {
        this.action = action;
        this.actionType = parseActionType(this.action);
    }

    /**
     * Returns the numeric action type, 0 for an unknown action.
     *
     * @return The action type code
     */
    public final byte getActionType() {
        return this.actionType;
    }

    /**
     * Maps an action string to a numeric constant.
     *
     * @param action Raw action string
     * @return numeric constant, or 0 for unknown values
     */
    private static byte parseActionType(String action) {
        if (action.equals("recommened.vip")) {
            return 1;
        } else if (action.equals("recommened.app")) {
            return 2;
        } else if (action.equals("recommened.user")) {
            return 3;
        } else if (action.equals("recommened.link")) {
            return 4;
        } else if (action.equals("recommened.update")) {
            return 5;
        }
        return 0;
    }

    /**
     * Sets the param (action-specific data).
     *
     * @param param New param string
     */
    public final void setParam(String param) {
        this.param = param;
    }

    /**
     * Returns the param (action-specific data).
     *
     * @return The param string
     */
    public final String getParam() {
        return this.param;
    }

    // --- Access helpers used by the message's listener classes ---

    static int setUploadStatus(ChatMessage chatMsg, int uploadStatus) {
        chatMsg.uploadStatus = uploadStatus;
        return uploadStatus;
    }

    static QueueListener getHandler(ChatMessage chatMsg) {
        return chatMsg.handler;
    }

    static QueueListener getHandlerOf(ChatMessage chatMsg) { return chatMsg.handler; }
    static QueueListener getCallbackOf(ChatMessage chatMsg) { return chatMsg.handler; }

    static String setDurationText(ChatMessage chatMsg, String durationText) {
        chatMsg.durationText = durationText;
        return durationText;
    }

    static long getStartTime(ChatMessage chatMsg) {
        return chatMsg.startTime;
    }

    static byte setPlayMode(ChatMessage chatMsg, byte playMode) {
        chatMsg.playMode = playMode;
        return playMode;
    }

    static ItemListener2 getCallback(ChatMessage chatMsg) {
        return chatMsg.callback;
    }

    static void resetCounters(ChatMessage chatMsg) {
        chatMsg.reset();
    }

    static int clearRetryCount(ChatMessage chatMsg, int ignored) {
        chatMsg.retryCount = 0;
        return 0;
    }

    static boolean isCancelled(ChatMessage chatMsg) {
        return chatMsg.cancelled;
    }

    static DownloadManager clearDownload(ChatMessage chatMsg, DownloadManager ignored) {
        chatMsg.download = null;
        return null;
    }

    static long setStartTime(ChatMessage chatMsg, long startTime) {
        chatMsg.startTime = startTime;
        return startTime;
    }

    static ImageRequest setMediaPlayer(ChatMessage chatMsg, ImageRequest mediaPlayer) {
        chatMsg.mediaPlayer = mediaPlayer;
        return mediaPlayer;
    }

    static Context getDownloadErrorListener(ChatMessage chatMsg) {
        return chatMsg.cbListener;
    }

    static ImageRequest getMediaPlayer(ChatMessage chatMsg) {
        return chatMsg.mediaPlayer;
    }

    /** Rethrows the given throwable without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
