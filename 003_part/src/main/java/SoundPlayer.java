/**
 * Both sound handlers are empty, so calling them does nothing.
 */
public class SoundPlayer {
    
    public void playBeep(int note, int time, int delay) {
    }

    public void playSound(int volume) {
    	
    }
    
}
