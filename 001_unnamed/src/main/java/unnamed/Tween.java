/*
 * Animates an int from a start value to a target over a duration in milliseconds. It moves
 * linearly, eases in and out along two parabolas, or decays under constant friction. start records
 * the clock, and getValue computes and caches the value for the elapsed time. A non-negative
 * frozenTime replaces the clock; in that case startTime acts as an offset subtracted from it.
 */
package unnamed;

public final class Tween {
    private long startTime;
    /**
     * Start value of the animation, and the value reported before a frozen tween begins.
     */
    private int id;
    /**
     * Target value, which also bounds friction motion.
     */
    private int itemId;
    private float velocity;
    /**
     * Duration in milliseconds; for friction, it is the time until the velocity reaches zero.
     */
    private int type;
    private float friction;
    private int value;
    private int mode;
    private long frozenTime=-1;
    private Tween(int id,int itemId,int type){
        this.id=id;
        this.itemId=itemId;
        this.type=type;
        value=id;
    }
    private Tween(int id,float itemId,float type){
        this.id=id;
        this.velocity=itemId;
        this.friction=type;
        // Example: velocity 0.8 and friction 0.0004 give a duration of 0.8/0.0004 = 2000 ms.
        this.type=(int)(java.lang.Math.abs(itemId)/type);
    }
    public static Tween createLinear(int id,int itemId,int type){
        Tween hTween=new Tween(id,itemId,type);
        hTween.mode=0;return hTween;
    }
    public static Tween createEaseIn(int id,int itemId,int type){
        Tween hTween=new Tween(id,itemId,type);
        hTween.mode=1;return hTween;
    }
    public static Tween createFriction(int id,int itemId,float type,float g){
        // The friction coefficient is fixed at 0.0004, and the target is set after construction to
        // bound the travel.
        Tween hTween=new Tween(id,type,0.0004f);
        hTween.itemId=itemId;
        hTween.mode=2;
        return hTween;
    }
    public final void start(){
        startTime=System.currentTimeMillis();
    }
    private long getElapsedTime(){
        if(frozenTime < 0){
            return java.lang.System.currentTimeMillis()-startTime;
        }
        return frozenTime;
    }
    public final void setFrozenTime(long etime){
        this.frozenTime=etime;
        // Resets the cached value when it already equals the target, so isFinished stops reporting
        // completion from that check alone.
        if(value==itemId){
            value=id;
        }
    }
    public final boolean isFinished(){
        if(frozenTime < 0)
            if ((getElapsedTime() > type) || (itemId == value)){
                return true;
            } else{
                return false;
            }
        else
            if ((getElapsedTime() > type) || (itemId == value)){
                return true;
            } else{
                return false;
        }
    }
    public final int getValue(){
        // A frozen tween whose offset lies beyond the frozen time has not started yet, so it
        // reports the start value.
        if((frozenTime > -1) && (startTime > getElapsedTime())){
            return id;
        }
        switch(mode){
            default:
            {
                if(isFinished()){
                    value=itemId;
                }else{
                    float i=(float)type;
                    float byteArrayStream=(float)((int)getElapsedTime());
                    if(frozenTime > -1){
                        byteArrayStream-=(float)startTime;
                        i-=(float)startTime;
                    }
                    int l=itemId-id;
                    // Example: start 0, target 100, duration 500 and elapsed 250 give 0 +
                    // 250/500*100 = 50. The min/max clamp below stops overshoot.
                    value=(int)(id+byteArrayStream/i*l);
                    if(itemId < id){
                        value=java.lang.Math.max(itemId,value);
                    }else{
                        value=java.lang.Math.min(itemId,value);
                    }
                }
                break;
            }
            case 1:
            {
                if(isFinished()){
                    value=itemId;
                }else{
                    float i=(float)type;
                    float byteArrayStream=(float)((int)getElapsedTime());
                    if(frozenTime > -1){
                        byteArrayStream-=(float)startTime;
                        i-=(float)startTime;
                    }
                    float clamped=java.lang.Math.min(byteArrayStream,i);
                    int closeButton=((int)java.lang.Math.abs(itemId-id));
                    float l=i/2.0f;
                    // The acceleration is the distance divided by the square of half the duration,
                    // so each half covers half the distance.
                    float imageFullResEn_Blurb=((float)closeButton)/(l*l);
                    int location0=0;
                    if(id < itemId){
                        if(clamped > l){
                            float j=(-1f)*l*l+2f*l*clamped-(clamped*clamped)/2.0f;
                            location0=((int)(imageFullResEn_Blurb*j));
                            value=id+location0;
                        }else{
                            location0=(int)(imageFullResEn_Blurb*clamped*clamped/2.0f);
                            value=id+location0;
                        }
                        return value;
                    }else{
                        // When moving downward, the curve is mirrored using the remaining time r,
                        // measured from the target. At r = 400 it yields the full distance, so the
                        // value equals the start.
                        float r=i-clamped;
                        if(r > l){
                            float j=(-1f)*l*l+2f*l*r-(r*r)/2.0f;
                            location0=((int)(imageFullResEn_Blurb*j));
                            value=itemId+location0;
                        }else{
                            location0=(int)(imageFullResEn_Blurb*r*r/2.0f);
                            value=itemId+location0;
                        }
                    }
                }
                break;
            }
            case 2:
            {
                int byteArrayStream=(int)java.lang.Math.min(getElapsedTime(),(long)type);
                // Displacement is |v|t - f*t*t/2, with t capped at the duration. Example: v = 0.8,
                // f = 0.0004, t = 2000 gives 1600 - 800 = 800, and the sign then follows v.
                int i=((int)(java.lang.Math.abs(velocity)*((float)byteArrayStream)-friction*(((float)byteArrayStream*(float)byteArrayStream)/2.0f)));
                if(velocity < 0.0f){
                    i=(-1)*i;
                }
                int stream=id+i;
                // The result is clamped so it never passes the target, in whichever direction the
                // target lies.
                value=itemId > id?java.lang.Math.min(stream,itemId):java.lang.Math.max(stream,itemId);
                break;
            }
        }
        return value;
    }
}
