package unnamed;

/**
 * File name extensions the chat treats as media: voice clips (-205), pictures (-204), and both as
 * links; and the characters a display name may not hold.
 */
final class FileTypes {
    static final String[] primaryExtensions = { "amr", "wav", "mp3" };
    static final String[] secondaryExtensions = { "jpg", "jpeg", "png", "gif" };
    static final char[] specialChars = { '!', '@', '#', '$', '%', '^', '&', '*', '<', '>', '?', '/', '\\', '|', '"', ';', '{', '}', '[', ']', '=', '+', '~' };
    static final String[] linkExtensions = { ".amr", ".wav", ".mp3", ".jpg", ".jpeg", ".png", ".gif" };
}
