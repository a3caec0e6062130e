/**
 * Tracks the running score and the number of scoring events for one game. Each clear becomes
 * points plus bonus time on the play canvas's countdown timer, and the bonus is scaled down by the
 * canvas difficulty.
 */
public class ScoreKeeper {
    public int score = 0;

    private PlayCanvas playCanvas;

    private int clearCount = 0;

    public ScoreKeeper(PlayCanvas playCanvas){
        this.playCanvas = playCanvas;
    }

    public int getScore() {
        return score;
    }

    public int getClearCount() {
        return clearCount;
    }

    public void addScore(int numClears) {
        BlockMania.soundManager.playPowerUp();
        CountdownTimer timer = playCanvas.getTimer();
        int multiplier = playCanvas.getDifficulty();
        clearCount++;

        // Bonuses use integer division by the difficulty. With difficulty 3, a clear of 4 adds 100
        // points and 50/3 = 16 units, while -1 gives 70 points and 3 + 6 units. Other values still
        // play the sound and count, but add nothing; a difficulty of 0 makes the division throw
        // ArithmeticException.
        switch (numClears) {
            // -1 falls through to the 3 case
            case -1:
                score += 20;
                timer.addTime(10 / multiplier);
            case 3:
                score += 50;
                timer.addTime(20 / multiplier);
                break;
            case 4:
                score += 100;
                timer.addTime(50 / multiplier);
                break;
            case 5:

                score += 200;
                timer.addTime(100 / multiplier);
                break;
            case 6:
                score += 400;
                timer.addTime(150 / multiplier);
                break;
            case 7:

                score += 800;
                timer.addTime(160 / multiplier);
                break;
            case 8:

                score += 1600;
                timer.addTime(170 / multiplier);
                break;
            case 9:

                score += 3200;
                timer.addTime(200 / multiplier);
                break;
            case 10:

                score += 7400;
                timer.addTime(250 / multiplier);
                break;
        }


    }

    public void resetScore() {
        score = 0;
    }
}
