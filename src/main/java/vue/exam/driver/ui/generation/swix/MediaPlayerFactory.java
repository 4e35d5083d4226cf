/*
 * Supplies a ready-made MediaPlayer to SwiXML markup instead of constructing one. A caller hands a
 * player to setMediaPlayer, and the next newInstance call of any overload returns it and empties
 * the slot. The slot holds at most one player, so calls must alternate between set and create.
 * Setting twice without a create, or creating with nothing set, throws IllegalStateException.
 * Setter lookup and the template class come from a DefaultFactory built on the MediaPlayer class.
 * Every access to the slot happens while the factory's lock is held.
 */
package vue.exam.driver.ui.generation.swix;

import com.vue.mediaplayer.MediaPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import vue.exam.driver.ui.frame.component.FrameComponentTag;

public final class MediaPlayerFactory implements TagFactory {

    @SuppressWarnings("intern")
    private static final String errorMessage = "".intern();

    private static final String tagName = FrameComponentTag.MEDIA_PLAYER.getTagName();
    private org.swixml.Factory factory;
    /**
     * The single pending player, or null when none is waiting; setMediaPlayer fills it and
     * takeMediaPlayer empties it.
     */
    private MediaPlayer mediaPlayer;

    public MediaPlayerFactory() {
        this.factory = new org.swixml.DefaultFactory(MediaPlayer.class);
    }

    /**
     * Hands over the media player for the next instance; only one may be pending at a time.
     */
    public synchronized void setMediaPlayer(final MediaPlayer mediaPlayer) {
        // Rejects a handoff while an earlier player has not yet been taken; passing null into an
        // empty slot leaves it empty.
        if (this.mediaPlayer != null) {
            throw new IllegalStateException(errorMessage);
        }
        this.mediaPlayer = mediaPlayer;
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.ui.generation.swix.TagFactory#getSetter(java.lang.Class)
     */
    @Override
    public Method getSetter(final Class type) {
        return factory.getSetter(type);
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.ui.generation.swix.TagFactory#getSetter(java.lang.String)
     */
    @Override
    public Method getSetter(final String str) {
        return factory.getSetter(str);
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.ui.generation.swix.TagFactory#getSetters()
     */
    @Override
    public Collection getSetters() {
        return factory.getSetters();
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.ui.generation.swix.TagFactory#getTagName()
     */
    @Override
    public String getTagName() {
        return tagName;
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.ui.generation.swix.TagFactory#getTemplate()
     */
    @Override
    public Class getTemplate() {
        return factory.getTemplate();
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.ui.generation.swix.TagFactory#guessSetter(java.lang.String)
     */
    @Override
    public Method guessSetter(final String name) {
        return factory.guessSetter(name);
    }

    /**
     * Not synchronized itself; its only callers are the synchronized newInstance overloads, which
     * hold the lock across the check and the clear.
     */
    private MediaPlayer takeMediaPlayer() {
        if (this.mediaPlayer == null) {
            throw new IllegalStateException(errorMessage);
        }

        final MediaPlayer mediaPlayer = this.mediaPlayer;
        // Clearing the slot means each player is returned once and lets the next setMediaPlayer
        // call succeed.
        this.mediaPlayer = null;
        return mediaPlayer;
    }

    /* (non-Javadoc)
     * @see org.swixml.Factory#newInstance()
     */
    public synchronized Object newInstance() throws Exception {
        return takeMediaPlayer();
    }

    /* (non-Javadoc)
     * @see org.swixml.Factory#newInstance(java.lang.Object)
     */
    public synchronized Object newInstance(final Object o) throws Exception {
        return takeMediaPlayer();
    }

    /* (non-Javadoc)
     * @see org.swixml.Factory#newInstance(java.lang.Object[])
     */
    public synchronized Object newInstance(final Object[] args) throws InstantiationException,
            IllegalAccessException, InvocationTargetException {
        return takeMediaPlayer();
    }
}
