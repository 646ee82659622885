package com.brirador.sahara.quotefeed.split;

/**
 * An adapter told which adapter is the primary one.
 */
public interface IPrimaryControllerListener {

    /**
     * The key given may belong to this listener or to another adapter.
     */
    void setPrimaryAdapter(String primaryAdapterKey);
}
