/*
 * Loads three WAV clips from the jar into media players, prefetches them, and starts them by
 * numeric id while Settings.soundOn is set: 1 is the looping car sound, 2 the blast and 3 the gem.
 */
package unnamed;

import com.belvelio.essentials.Midlet;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundPlayer {
	
	private Player carSound;
	private Player blastSound;
	private Player gemSound;
	
	public SoundPlayer(Midlet midlet) {
		try {
			carSound = Manager.createPlayer(getClass().getResourceAsStream("/sound/car.wav"), "audio/x-wav");
			blastSound = Manager.createPlayer(getClass().getResourceAsStream("/sound/blast.wav"), "audio/x-wav");
			gemSound = Manager.createPlayer(getClass().getResourceAsStream("/sound/gems.wav"), "audio/x-wav");
		} catch (IOException e) {
		} catch (MediaException e) {
		} catch (IllegalArgumentException e) {
		}
		// a sound whose player could not be made stays null: it is skipped and the game plays on
		
		try {
			if(carSound != null) carSound.prefetch();
			if(blastSound != null) blastSound.prefetch();
			if(gemSound != null) gemSound.prefetch();
		} catch(MediaException e) {
		}
		
		// A loop count of -1 repeats the car sound until stop is called.
		if(carSound != null) carSound.setLoopCount(-1);
	}
	
	public final void play(int soundId) {
		
		if(Settings.soundOn) {
			if(soundId == 1 && carSound != null)  {
				//Car sound
				try {
					carSound.start();
				} catch(MediaException e) {
				}
				
			} else if(soundId == 2 && blastSound != null) {
				//Blast sound
				try {
					blastSound.start();
				} catch(MediaException e) {
				}
				
			} else if(soundId == 3 && gemSound != null) {
				//Gem sound
				try {
					gemSound.start();
				} catch(MediaException e) {
				}
				
			}
		}
	}
	
	/**
	 * Only the car sound is stopped, whatever soundId is, and the other clips end on their own.
	 */
	public final void stop(int soundId) {
		try {
			if(carSound != null) carSound.stop();
		} catch (MediaException e) {
		}
	}
}
