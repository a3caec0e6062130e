package unnamed;

public interface Response {
	void play();
	void pause();
	int getPosition();
	void seek(int timeMs);
    int getVolume();
    int getDuration();
    int getState();
    void release();
}
