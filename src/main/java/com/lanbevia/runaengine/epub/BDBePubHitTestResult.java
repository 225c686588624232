package com.lanbevia.runaengine.epub;

/**
 * <p>
 * This class represents an HTML element's hit test result.
 * </p>
 */
public final class BDBePubHitTestResult {

    /**
     * Both coordinates stay -1 until setResult is called.
     */
    protected float mPosX = -1;
    protected float mPosY = -1;
    protected boolean mHasInterfactive = false;
    protected String nodeName;
    protected String src;

    /**
     * Sets the hit test result.
     *
     * @param posX   The x point of its position.
     * @param posY   The y point of its position.
     * @param hasInteractive Whether an interactive object was hit.
     */
    public final synchronized void setResult(final float posX, final float posY, final boolean hasInteractive) {
        // The three-argument form leaves nodeName and src as an earlier five-argument call set
        // them.
        mPosX = posX;
        mPosY = posY;
        mHasInterfactive = hasInteractive;
    }

    public final synchronized void setResult(final float posX, final float posY, final boolean hasInteractive, String nodeName, String src) {
        // The lock is reentrant, so calling the other overload from inside this synchronized
        // method does not block.
        setResult(posX, posY, hasInteractive);
        this.nodeName = nodeName;
        this.src = src;
    }

    /**
     * @return The x point of its position.
     */
    public final synchronized float getPosX() {
        // Each getter locks on its own. Reading X and then Y can mix two results if setResult runs
        // in between.
        return mPosX;
    }

    /**
     * @return The y point of its position.
     */
    public final synchronized float getPosY() {
        return mPosY;
    }

    /** @return Whether an interactive object was hit. */

    public final synchronized boolean hasInteractiveObject() {
        if (mHasInterfactive) return true;
        return false;

    }

    /**
     * @return An html element tag name retrieved from the result
     */
    public final synchronized String getNodeName(){
        return this.nodeName;
    }

    /**
     * @return An html element src retrieved from the result
     */
    public final synchronized String getSrc(){
        return this.src;
    }

    /**
     * The toString() method.
     *
     * @return A string representation of this hit test result.
     */
    @Override
    public final String toString() {
        // nodeName and src are not included.
        return "[POINT=(" + mPosX + ", " + mPosY + "), interactive=" + mHasInterfactive + "]";
    }

}
