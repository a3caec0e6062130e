/*
 * Keeps the game's persistent data in static fields and copies it to and from two RMS record
 * stores. High scores are five ints in the "Scores" store at record IDs 1 to 5, best first.
 * Settings are three ints in the "Settings" store: ID 1 holds the speed, ID 2 the volume and ID 3
 * the sound flag. Each record holds one int written by DataOutputStream. loadAll fills the fields
 * at startup, recordScore writes and then reloads the scores, and saveSettings writes the settings
 * back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SaveData  {
    private static int[] highScores;
    private static int volume = 1;
    private static int soundFlag = 0;
    /**
     * Speeds are stored as values, not indexes, and setSpeed accepts only one of these four; the
     * default index 3 gives a speed of 15.
     */
    private static int[] speedOptions = new int[] {3, 5, 10, 15};
    private static int speedIndex = 3;

    public static int[] getHighScores() {
        // Loads lazily on first use. The array returned is the cached one, not a copy, so a caller
        // that changes it changes the cache.
        if (highScores == null) {
            loadHighScores();
        }
        return highScores;
    }

    /**
     * Example: scores 500, 300, 200, 100, 0 and a new score of 250. The first score it beats is at
     * index 2, which gives 500, 300, 250, 200, 100 and drops the old lowest. A score equal to an
     * entry does not beat it, and a score that beats none writes nothing.
     */
    public static void recordScore(int newScore) {
        int[] currentScores = getHighScores();
        int[] tempScores = new int[5];
        int newPos = -1;
        boolean scoresChanged = false;
        for(int i = 0; i < currentScores.length; i++) {
            if (newScore > currentScores[i]) {
                scoresChanged = true;
                newPos = i;
                for (int k = 0; k < newPos; k++) {
                    tempScores[k] = currentScores[k];
                }
                tempScores[newPos] = newScore;
                for (int k = newPos; k < currentScores.length-1; k++) {
                    tempScores[k + 1] = currentScores[k];
                }
                break;
            }
        }
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("Scores", true);
            if (scoresChanged) {
                for (int i = 0; i < tempScores.length; i++) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                    byte[] byteRecord = null;
                    try {
                        dataOutputStream.writeInt(tempScores[i]);
                        byteRecord = byteArrayOutputStream.toByteArray();
                        // Record IDs 1 to 5 hold ranks 1 to 5. In a new store, setRecord throws
                        // InvalidRecordIDException and addRecord is used instead. RMS hands out
                        // IDs from 1 upward, so adding in rank order puts each score at the ID its
                        // rank expects.
                        rs.setRecord((i + 1), byteRecord, 0, byteRecord.length);
                    } catch (InvalidRecordIDException e) {
                        rs.addRecord(byteRecord, 0, byteRecord.length);
                    }
                }

            }
            rs.closeRecordStore();
            rs = null;
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reloads from the store so the cached array matches what was written.
        SaveData.loadHighScores();
    }

    public static void loadHighScores() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("Scores", true);
            try {
                // Starts from five zeros. A missing record throws InvalidRecordIDException, which
                // is a RecordStoreException, and that ends the loop. A store with three records
                // therefore gives the three saved scores followed by two zeros.
                highScores = new int[5];
                for (int i = 1; i <= highScores.length; i++) {
                    byte[] scoreBytes = rs.getRecord(i);
                    if (scoreBytes != null) {
                        DataInputStream dataInputStream =
                                new DataInputStream(new ByteArrayInputStream(scoreBytes));
                        highScores[i-1] = dataInputStream.readInt();
                    }
                }
            } catch (RecordStoreException rse) {
                // No scores recorded yet.
            } catch (IOException e) {
                e.printStackTrace();
            }
            rs.closeRecordStore();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
    }

    public static void loadSettings() {
        RecordStore rs = null;
        byte[] record = null;
        try {
            rs = RecordStore.openRecordStore("Settings", true);
            // Each setting is read in its own try, so a missing record skips only that setting and
            // the static default stays.
            try {
                record = rs.getRecord(1);
                if (record != null) {
                    DataInputStream dataInputStream =
                            new DataInputStream(new ByteArrayInputStream(record));
                    int newSpeed = dataInputStream.readInt();
                    setSpeed(newSpeed);
                }
            } catch (RecordStoreException rse) {
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                record = rs.getRecord(2);
                if (record != null) {
                    DataInputStream dataInputStream =
                            new DataInputStream(new ByteArrayInputStream(record));
                    int newVolume = dataInputStream.readInt();
                    setVolume(newVolume);
                }
            } catch (RecordStoreException rse) {
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                record = rs.getRecord(3);
                if (record != null) {
                    DataInputStream dataInputStream =
                            new DataInputStream(new ByteArrayInputStream(record));
                    int newVolume = dataInputStream.readInt();
                    setSoundFlag(newVolume);
                }
            } catch (RecordStoreException rse) {
            } catch (IOException e) {
                e.printStackTrace();
            }
            rs.closeRecordStore();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
    }

    public static int getVolume() {
        return volume;
    }

    public static void setVolume(int v) {
        volume = v;
    }

    /**
     * Writes speed, volume and sound flag as records 1, 2 and 3, in that order. On a new store
     * each setRecord fails and addRecord assigns IDs 1, 2 and 3 in the same order, which
     * loadSettings relies on.
     */
    public static void saveSettings() {
        int newSpeed = getSpeed();
        int newVolume = getVolume();
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("Settings", true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(
                    byteArrayOutputStream);

            byte[] byteRecord = null;
            try {
                dataOutputStream.writeInt(newSpeed);
                byteRecord = byteArrayOutputStream.toByteArray();
                rs.setRecord(1, byteRecord, 0, byteRecord.length);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InvalidRecordIDException e){
                rs.addRecord(byteRecord, 0, byteRecord.length);
            }
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(
                    byteArrayOutputStream);


            try {
                byteRecord = null;
                dataOutputStream.writeInt(newVolume);
                byteRecord = byteArrayOutputStream.toByteArray();
                rs.setRecord(2, byteRecord, 0, byteRecord.length);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InvalidRecordIDException e){
                rs.addRecord(byteRecord, 0, byteRecord.length);
            }

            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(
                    byteArrayOutputStream);

            try {
                byteRecord = null;
                dataOutputStream.writeInt(soundFlag);

                byteRecord = byteArrayOutputStream.toByteArray();
                rs.setRecord(3, byteRecord, 0, byteRecord.length);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InvalidRecordIDException e){
                rs.addRecord(byteRecord, 0, byteRecord.length);
            }
            rs.closeRecordStore();
            rs = null;
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static int getSpeed() {
        return speedOptions[speedIndex];
    }

    public static void setSpeed(int speed) {
        // Linear search for the value. An unknown speed leaves speedIndex unchanged; with the
        // default index, setSpeed(7) keeps the speed at 15.
        for (int i = 0; i < speedOptions.length; i++) {
            if (speedOptions[i] == speed) {
                speedIndex = i;
                break;
            }
        }
    }

    public static int getSoundFlag() {
        return soundFlag;
    }

    public static void setSoundFlag(int soundFlag) {
        SaveData.soundFlag = soundFlag;
        // Mirrors the stored flag into SoundManager: 0 turns sound off, and any other value turns
        // it on.
        if (SaveData.soundFlag == 0) {
            SoundManager.soundEnabled = false;
        } else {
            SoundManager.soundEnabled = true;
        }
    }

    /**
     * Called from BlockMania.startApp before any canvas or sound manager is built.
     */
    public static void loadAll() {
        loadHighScores();
        loadSettings();
    }
}
