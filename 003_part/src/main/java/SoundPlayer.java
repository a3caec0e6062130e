/**
 * Both sound handlers are empty, so calling them does nothing.
 */
public class SoundPlayer {
    
    public void onAction(int note, int time, int delay) {
    }

    public void onStep(int volume) {
    	
    }
    
}
