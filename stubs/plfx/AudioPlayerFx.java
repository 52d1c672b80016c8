/* Stand-in for the maker's GUI library: the sound player. This one only logs what it would play. */
package plfx;

import org.apache.log4j.Logger;

import plfx.util.Locator;

public class AudioPlayerFx {

    private static final Logger log = Logger.getLogger(AudioPlayerFx.class);
    private static final AudioPlayerFx INSTANCE = new AudioPlayerFx();

    public static AudioPlayerFx getInstance() {
        return INSTANCE;
    }

    public void play(String sound) {
        log.info("Play sound " + Locator.getPath("/gui/skin/{name}/sound/" + sound));
    }
}
