package com.brirador.sahara.quotefeed.rmds;

/**
 * Notified when the connection goes up or down.
 */
public interface IConnectionListener {
    
    /**
     * Called when the connection of the application goes up
     */
    public void connectionUp();
    
    
    /**
     * Called when the connection of the application goes down
     */
    public void connectionDown();

}
