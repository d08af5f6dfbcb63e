package kr.obdanor.application.meetingrecord.Utins;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/****************************************************************************     
 * 클래스 설명:  
 * 
 * sound resource를  사용시, 짧은 재생의 목적을 가진 작은 사이즈(compressed in memory,1MB 이하), 
 * 낮은 latency  에서 빠른 load를 위한 구조를 제공  
 * 사용자들은 MediaPlayer API보다 높은 질의 audio output으로 음원을 확보할 수 있다.
 * 
 ****************************************************************************/
public class SoundManager
{
  /**
   * The pool is built with one simultaneous stream, so starting a sound stops any sound still
   * playing from this pool.
   */
  private SoundPool mSoundPool;
  private HashMap<Integer, Integer> mSoundPoolMap;
  private Context mContext;
	
  public SoundManager(Context theContext) {
    mContext = theContext;
    initSounds();
  }
  
  public void initSounds() {
  	mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0); //STREAM_MUSIC, STREAM_RING, STREAM_NOTIFICATION 
	mSoundPoolMap = new HashMap<Integer, Integer>();
  }
  
  public void addSFXSound(int index,int SoundID) {
    // SoundPool.load runs asynchronously, so a sound played right after it is added may stay
    // silent until loading finishes.
    mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1));
  }
  
  public void playSFXSound(int index,float volume) {
    // An index never registered through addSFXSound makes get return null, and unboxing it throws
    // NullPointerException.
    mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, 0, 1);
  }
  
  /**
   * loop counts extra repeats, with 0 for a single play and -1 for endless looping; rate runs from
   * 0.5 to 2.0, where 1.0 is normal speed.
   */
  public void playSFXSound(int index,float volume,int loop,float rate) { //loop 0(not loop),-1(loop) : rate 0.5 ~ 2.0
   	mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, loop, rate);
  }  
  
}
