/*
 * Turns a chat response's "msg" array into ChatMessage objects queued in order for the caller.
 * parseBody reads each item's text.type and text.data and records every data id in the id list.
 * Outside mode 2 it also drops repeats by client message id. It then sends each item to one
 * builder per type. Mode 2 messages get their peer id passed through PlaceholderContact.shiftId,
 * and room events always do. Builders catch their own exceptions, and an unusable item is simply
 * skipped, so one bad entry never stops the rest.
 */
package unnamed;

import java.util.Vector;

public final class ChatMessageHandler extends ResponseParser {
   /**
    * Receives every message built by parseBody, and each split part of a long text as its own
    * entry, in response order.
    */
   private MessageQueue2 queue;
   /**
    * Gets the data id of every item that reaches it, 0 when absent, including items later dropped
    * as repeats or unknown types.
    */
   private LongList idTracker;
   /**
    * Value 2 switches off client-id deduplication and long-text splitting and makes text, voice
    * and doodle messages use shifted peer ids.
    */
   private byte mode;

   public ChatMessageHandler(byte mode) {
      this.mode = mode;
      this.queue = new MessageQueue2();
      this.idTracker = new LongList();
   }

   public final MessageQueue2 getQueue() {
      return this.queue;
   }

   public final LongList getIdTracker() {
      return this.idTracker;
   }

   /**
    * Returns the same list as getIdTracker, not a copy.
    */
   public final LongList getItems() {
      return this.idTracker;
   }

   protected final int readErrorCode(JsonObject response) {
      return response.getInt("e");
   }

   /**
    * Two nested catch blocks swallow any parse failure for one item, so the loop moves on to the
    * next index instead of aborting the whole response.
    */
   protected final void parseBody(JsonObject response) {
      JsonArray messages = response.getArray("msg");
      ChatMessage message = null;
      if (messages != null) {
         for(int i = 0; i < messages.length(); ++i) {
            try {
               JsonObject item = messages.getObject(i);

               try {
                  JsonObject text = item.getObject("text");
                  String type = text.has("type") ? text.getString("type") : "";
                  JsonObject data = text.getObject("data");
                  // The id is recorded before the repeat check below, so duplicates still appear
                  // in the id list.
                  long id = data.has("id") ? data.getLong("id") : 0L;
                  this.idTracker.add(id);
                  long clientMsgId = data.has("cliMsgId") ? data.getLong("cliMsgId") : 0L;
                  if (this.mode != 2) {
                     // skip messages whose client id was already seen
                     if (AppData.hasCachedAvatar(clientMsgId)) {
                        continue;
                     }

                     // A client id of 0, meaning the field was absent, is never recorded, so such
                     // messages are never treated as repeats.
                     if (clientMsgId > 0L) {
                        AppData.cacheAvatar(clientMsgId);
                     }
                  }

                  if (type.equals("webchat")) {
                     // Reset here so an empty body cannot push the message left over from an
                     // earlier item a second time.
                     message = null;
                     String body = data.has("msg") ? data.getString("msg").trim() : "";
                     if (body != null && !body.equals("")) {
                        String lower = body.toLowerCase().trim();
                        // The test runs on the trimmed lower-case body; any text beginning with
                        // "http" that contains "doodle" anywhere becomes a doodle message rather
                        // than plain text.
                        if (lower.startsWith("http") && (lower.indexOf("doodle.talk.zdn.vn") != -1 || lower.indexOf("doodle") != -1)) {
                           message = this.buildDoodleMessage(data);
                        } else if (lower.length() > 300 && this.mode != 2) {
                           ChatMessage[] parts = buildSplitMessages(data);
                           if (parts != null) {
                              for(int j = 0; j < parts.length; ++j) {
                                 this.queue.push(parts[j]);
                              }
                              // Skips the single-message push below, because every part has
                              // already been queued.
                              continue;
                           }

                           // Reached only when splitting threw and returned null, so the whole
                           // long text falls back to one message.
                           message = this.buildMessage(data);
                        } else {
                           message = this.buildMessage(data);
                        }
                     }

                     if (message != null) {
                        this.queue.push(message);
                     }
                  } else if (type.equals("talk.voice.send")) {
                     if ((message = this.buildVoiceMessage(data)) != null) {
                        this.queue.push(message);
                     }
                  } else if (type.equals("room.leave")) {
                     if ((message = buildRoomLeave(data)) != null) {
                        this.queue.push(message);
                     }
                  } else if (type.equals("room.join")) {
                     if ((message = buildRoomJoin(data)) != null) {
                        this.queue.push(message);
                     }
                  } else if (type.equals("room.force.leave")) {
                     if ((message = buildForceLeave(data)) != null) {
                        this.queue.push(message);
                     }
                  } else if (type.equals("chat.sticker")) {
                     if ((message = buildStickerMessage(data)) != null) {
                        this.queue.push(message);
                     }
                  } else if (type.equals("chat.voice")) {
                     if ((message = buildAttachMessage(data, -205)) != null) {
                        this.queue.push(message);
                     }
                  } else if (type.equals("chat.doodle")) {
                     if ((message = buildAttachMessage(data, -209)) != null) {
                        this.queue.push(message);
                     }
                  } else if (type.equals("chat.mp3")) {
                     if ((message = buildAttachMessage(data, -217)) != null) {
                        this.queue.push(message);
                     }
                  } else if (type.equals("chat.link")) {
                     if ((message = buildAttachMessage(data, -220)) != null) {
                        this.queue.push(message);
                     }
                  } else if (type.equals("chat.video")) {
                     if ((message = buildAttachMessage(data, -218)) != null) {
                        this.queue.push(message);
                     }
                  } else if (type.equals("chat.photo")) {
                     if ((message = buildAttachMessage(data, -204)) != null) {
                        this.queue.push(message);
                     }
                  } else if (type.equals("chat.photo.album")) {
                     if ((message = buildAttachMessage(data, -219)) != null) {
                        this.queue.push(message);
                     }
                  } else if (type.equals("chat.recommended")) {
                     if ((message = buildAttachMessage(data, -216)) != null) {
                        this.queue.push(message);
                     }
                  } else if (type.equals("chat.inform") && (message = buildAttachMessage(data, -221)) != null) {
                     this.queue.push(message);
                  }
               } catch (Exception e) {
               }
            } catch (Exception e) {
            }
         }

      }
   }

   /**
    * Builds one message per piece returned by ErrorFormatter.split with a limit of 300. Each piece
    * copies the sender name, sender id, time and unshifted peer id and is laid out with
    * buildLayout. Any exception makes it return null instead of a partial array, which tells
    * parseBody to fall back to buildMessage.
    */
   private static ChatMessage[] buildSplitMessages(JsonObject data) {
      try {
         String ownerName = data.has("fromD") ? data.getString("fromD").trim() : "";
         long ownerId = data.has("fromU") ? data.getLong("fromU") : 0L;
         long time = data.has("time") ? data.getLong("time") : 0L;
         long peerId = data.has("to") ? data.getLong("to") : 0L;
         String body = data.has("msg") ? data.getString("msg").trim() : "";
         Vector parts = ErrorFormatter.split(body, 300, false);
         ChatMessage[] messages = new ChatMessage[parts.size()];

         for(int i = 0; i < parts.size(); ++i) {
            String part = (String)parts.elementAt(i);
            ChatMessage message;
            (message = new ChatMessage()).setOwnerName(ownerName);
            message.setOwnId(ownerId);
            message.setMessage(part);
            message.setTimestamp(time);
            message.setPeerId(peerId);
            message.resolveLink();
            message.buildLayout();
            messages[i] = message;
         }

         return messages;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Fills a text message from the data fields, with empty strings or 0 for absent keys. In mode 2
    * the peer id is shifted and setTextBubble is called with the sender name in place of
    * buildLayout. Returns null if any step throws.
    */
   private ChatMessage buildMessage(JsonObject data) {
      try {
         ChatMessage message;
         (message = new ChatMessage()).setOwnerName(data.has("fromD") ? data.getString("fromD").trim() : "");
         message.setOwnId(data.has("fromU") ? data.getLong("fromU") : 0L);
         message.setMessage(data.has("msg") ? data.getString("msg").trim() : "");
         message.setTimestamp(data.has("time") ? data.getLong("time") : 0L);
         if (this.mode == 2) {
            message.setPeerId(PlaceholderContact.shiftId(data.has("to") ? data.getLong("to") : 0L));
            message.resolveLink();
            message.setTextBubble(message.getOwnerName());
         } else {
            message.setPeerId(data.has("to") ? data.getLong("to") : 0L);
            message.resolveLink();
            message.buildLayout();
         }

         return message;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Body text comes from Strings.get(271), while the raw "msg" value is stored as both URL and
    * link so the voice clip can be found. The message is given type -205 and state -12. Returns
    * null on any exception.
    */
   private ChatMessage buildVoiceMessage(JsonObject data) {
      try {
         ChatMessage message;
         (message = new ChatMessage()).setOwnerName(data.has("fromD") ? data.getString("fromD").trim() : "");
         message.setOwnId(data.has("fromU") ? data.getLong("fromU") : 0L);
         long peerId;
         ChatMessage target;
         if (this.mode == 2) {
            peerId = PlaceholderContact.shiftId(data.has("to") ? data.getLong("to") : 0L);
            target = message;
         } else {
            target = message;
            peerId = data.has("to") ? data.getLong("to") : 0L;
         }

         target.setPeerId(peerId);
         message.setMessage(Strings.get(271));
         message.setTimestamp(data.has("time") ? data.getLong("time") : 0L);
         message.setType(-205);
         message.setState(-12);
         String url = data.has("msg") ? data.getString("msg") : "";
         message.setUrl(url);
         message.setLinkAlt(url);
         message.buildLayout();
         return message;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Used for webchat texts that look like doodle links. The message text is Strings.get(395), the
    * link string goes into URL and link, and the message gets type -209 and state -12. Returns
    * null on failure.
    */
   private ChatMessage buildDoodleMessage(JsonObject data) {
      try {
         ChatMessage message;
         (message = new ChatMessage()).setOwnerName(data.has("fromD") ? data.getString("fromD").trim() : "");
         message.setOwnId(data.has("fromU") ? data.getLong("fromU") : 0L);
         ChatMessage target;
         long peerId;
         if (this.mode == 2) {
            target = message;
            peerId = PlaceholderContact.shiftId(data.has("to") ? data.getLong("to") : 0L);
         } else {
            target = message;
            peerId = data.has("to") ? data.getLong("to") : 0L;
         }

         target.setPeerId(peerId);
         message.setMessage(Strings.get(395));
         message.setTimestamp(data.has("time") ? data.getLong("time") : 0L);
         message.setType(-209);
         message.setState(-12);
         String url = data.has("msg") ? data.getString("msg") : "";
         message.setUrl(url);
         message.setLinkAlt(url);
         return message;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * The peer id is always the shifted roomId, whatever the mode. Only the first updateMember
    * entry names the member who left. If that array is empty, owner name and id keep their
    * defaults, and the text is the owner name followed by a fixed suffix. Any exception yields
    * null.
    */
   private static ChatMessage buildRoomLeave(JsonObject data) {
      try {
         ChatMessage message;
         (message = new ChatMessage()).setPeerId(PlaceholderContact.shiftId(data.has("roomId") ? data.getLong("roomId") : 0L));
         message.setTimestamp(data.has("time") ? data.getLong("time") : 0L);
         JsonArray members;
         if ((members = data.getArray("updateMember")).length() > 0) {
            JsonObject member = members.getObject(0);
            message.setOwnerName(member.has("dName") ? member.getString("dName").trim() : "");
            message.setOwnId(member.has("id") ? member.getLong("id") : 0L);
         }

         message.setType(-212);
         message.setMessage(message.getOwnerName() + " đã rời phòng");
         message.buildLayout();
         return message;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Same steps as buildRoomLeave, with type -211 and a different fixed suffix after the owner
    * name.
    */
   private static ChatMessage buildRoomJoin(JsonObject data) {
      try {
         ChatMessage message;
         (message = new ChatMessage()).setPeerId(PlaceholderContact.shiftId(data.has("roomId") ? data.getLong("roomId") : 0L));
         message.setTimestamp(data.has("time") ? data.getLong("time") : 0L);
         JsonArray members;
         if ((members = data.getArray("updateMember")).length() > 0) {
            JsonObject member = members.getObject(0);
            message.setOwnerName(member.has("dName") ? member.getString("dName").trim() : "");
            message.setOwnId(member.has("id") ? member.getLong("id") : 0L);
         }

         message.setType(-211);
         message.setMessage(message.getOwnerName() + " đã vào phòng");
         message.buildLayout();
         return message;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Unlike the other builders, a failure after construction returns the partly filled message,
    * not null, because message is declared outside the try block. Text comes from "desc". Owner
    * name is not trimmed, and no timestamp is set.
    */
   private static ChatMessage buildForceLeave(JsonObject data) {
      ChatMessage message = null;

      try {
         (message = new ChatMessage()).setPeerId(PlaceholderContact.shiftId(data.has("roomId") ? data.getLong("roomId") : 0L));
         message.setMessage(data.has("desc") ? data.getString("desc") : "");
         JsonArray members;
         if ((members = data.getArray("updateMember")).length() > 0) {
            JsonObject member = members.getObject(0);
            message.setOwnId(member.has("id") ? member.getLong("id") : 0L);
            message.setOwnerName(member.has("dName") ? member.getString("dName") : "");
         }

         message.setType(-213);
         return message;
      } catch (Exception e) {
         return message;
      }
   }

   /**
    * Sticker data comes from the "attach" object: id, catId and type, each -1 when absent. A
    * missing attach object throws, so the method returns null.
    */
   private static ChatMessage buildStickerMessage(JsonObject data) {
      try {
         ChatMessage message;
         (message = new ChatMessage()).setOwnerName(data.has("fromD") ? data.getString("fromD").trim() : "");
         message.setOwnId(data.has("fromU") ? data.getLong("fromU") : 0L);
         message.setTimestamp(data.has("time") ? data.getLong("time") : 0L);
         message.setPeerId(data.has("to") ? data.getLong("to") : 0L);
         message.setType(-214);
         JsonObject attach = data.getObject("attach");
         message.setMediaId(attach.has("id") ? attach.getInt("id") : -1);
         message.setMediaType(attach.has("catId") ? (short)attach.getInt("catId") : (short)-1);
         message.setMediaKind(attach.has("type") ? (byte)attach.getInt("type") : (byte)-1);
         // A kind rejected by ChatMode.isValidType is still returned, but carries state code -150.
         if (!ChatMode.isValidType(message.getMediaKind())) {
            message.setStateCode(-150);
         }

         return message;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Fills title, URL, action, params and description from "attach", and the type code comes from
    * the caller. Exceptions are swallowed and the message built so far is returned. The result is
    * null only if construction itself failed, so parseBody may queue a partly filled message.
    */
   private static ChatMessage buildAttachMessage(JsonObject data, int type) {
      ChatMessage message = null;

      try {
         (message = new ChatMessage()).setOwnerName(data.has("fromD") ? data.getString("fromD").trim() : "");
         message.setOwnId(data.has("fromU") ? data.getLong("fromU") : 0L);
         if (data.has("attach")) {
            JsonObject attach;
            String description = (attach = data.getObject("attach")).has("description") ? attach.getString("description").trim() : "";
            Vector parts;
            // A description longer than 200 characters is cut to the first piece
            // ErrorFormatter.split returns for that limit. If split yields null or nothing, the
            // full description is kept.
            if (description.length() > 200 && (parts = ErrorFormatter.split(description, 200, true)) != null && parts.size() > 0) {
               description = (String)parts.elementAt(0);
            }

            String title = attach.has("title") ? attach.getString("title").trim() : "";
            String href = attach.has("href") ? attach.getString("href").trim() : "";
            String thumb = attach.has("thumb") ? attach.getString("thumb").trim() : "";
            String params = attach.has("params") ? attach.getString("params").trim() : "";
            String action = attach.has("action") ? attach.getString("action").trim() : "";
            message.setTitle(title);
            message.setUrl(href);
            message.setAction(action);
            message.setParam(params);
            message.setMessage(description);
            // Doodles (-209) use the href as link, and every other attachment type uses the
            // thumbnail.
            if (type == -209) {
               message.setLinkAlt(href);
            } else {
               message.setLinkAlt(thumb);
            }
         }

         message.setTimestamp(data.has("time") ? data.getLong("time") : 0L);
         message.setPeerId(data.has("to") ? data.getLong("to") : 0L);
         message.setType(type);
         switch(type) {
         // For -216 an empty text is replaced by ChatMessage.describeType(-216, ""). Control then
         // falls into the break, so unlike -209, -205 and -204 no state is set. Types -219, -218,
         // -217 and the rest keep their text as is.
         case -216:
            message.setMessage(message.getMessage().equals("") ? ChatMessage.describeType(type, "") : message.getMessage());
         case -219:
         case -218:
         case -217:
         default:
            break;
         case -209:
         case -205:
         case -204:
            // For doodle, voice and photo codes an empty description is likewise replaced by
            // describeType's text, and state -12 is then set.
            message.setMessage(message.getMessage().equals("") ? ChatMessage.describeType(type, "") : message.getMessage());
            message.setState(-12);
         }

         message.buildLayout();
      } catch (Exception e) {
      }

      return message;
   }
}
