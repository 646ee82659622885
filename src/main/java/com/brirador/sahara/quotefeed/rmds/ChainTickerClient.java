/*
 * Subscribes to one chain record by its ric through the shared real-time record service, and turns
 * each chain element with a non-empty value into a ChainTickerRecordClient that writes into the
 * shared OrderedQuoteBook for the given security. The chain callbacks drive the work: the
 * complete, partial, error and add callbacks create record clients, and the remove callback tears
 * down the matching ones, so recordClients mirrors the live elements of the chain. The record
 * service comes from Connector at construction, so Connector.connect must already have created it.
 * cleanUp releases every record client first and then the chain subscription.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.reuters.sfc.realtime.chains.general.RecordChain;
import com.reuters.sfc.realtime.chains.general.RecordChainClient;
import com.reuters.sfc.realtime.chains.general.RecordChainElement;
import com.reuters.sfc.realtime.chains.general.RecordChainExClient;
import com.reuters.sfc.realtime.general.RTRecordService;

import java.util.Vector;

public class ChainTickerClient implements RecordChainClient, RecordChainExClient {

    protected String ric;
    protected String[] fieldNames;
    protected RTRecordService service;
    protected RecordChain chain;
    /**
     * Record clients in the order their elements arrived; the capacity starts at 20 and grows by
     * 10.
     */
    protected Vector recordClients;
    protected OrderedQuoteBook book;
    protected Security security;

    public ChainTickerClient(Security sec, OrderedQuoteBook book, String ric, String[] fieldNames) {
        security = sec;
        this.book = book;
        this.ric = ric;
        this.fieldNames = fieldNames;
        service = Connector.getInstance().getRealTimeService();
        recordClients = new Vector(20, 10);
        Trace.trace("Starting Level2/QuoteBook=" + book.getSymbol() + ", Requesting chain for " + ric);
        // The service lock is taken before this object's lock while the chain is requested, so
        // other code that needs both locks should take them in the same order to avoid deadlock.
        synchronized (service) {
            synchronized (this) {
                chain = service.recordChain(ric, this);
            }
        }


    }

    RecordChain getRecordChain() {
        return chain;
    }

    public void processChainInvalid(RecordChain chain) {
        Trace.trace("Chain Invalid: " + chain.text());
        // Only the subscription for this client's own ric is dropped; record clients already
        // created stay alive until cleanUp.
        if (chain.name().equals(ric)) {
            cleanUpChain();
        }
    }

    public void processChainError(RecordChain chain) {
        Trace.trace("Chain Error: " + chain.text());
        // A chain that fails after some elements arrived is still used as far as it got; a chain
        // with no elements is released.
        if (chain.count() > 0) {
            processChainComplete(chain);
        } else {
            cleanUpChain();
        }
    }

    public void processChainComplete(RecordChain chain) {
        // Callbacks for any chain other than the requested ric are ignored.
        if (chain.name().equals(ric)) {
            addRecordClients(chain.elements());
            Trace.trace("Initial chain processing is complete");
        }
    }

    public void processChainStale(RecordChain chain) {
        Trace.trace("Chain Stale: " + chain.text());
    }

    public void processChainNotStale(RecordChain chain) {
    }

    public void processChainInfo(RecordChain chain) {
    }

    public void processChainAddElements(RecordChain chain, java.util.Vector addElements) {
        addRecordClients(addElements.elements());
    }

    public void processChainRemoveElements(RecordChain chain, java.util.Vector rmElems) {
        removeRecordClients(rmElems.elements());
    }

    public void processChainUpdateComplete(RecordChain chain) {
    }

    public void processChainPartial(RecordChain chain) {
        java.util.Enumeration e = chain.elements();
        // Skips the previousCount elements that earlier partial deliveries already turned into
        // clients; e.g. previousCount 3 with 5 elements creates clients only for elements 4 and 5.
        for (int i = 0; i < chain.previousCount(); i++) {
            e.nextElement();
        }
        addRecordClients(e);
    }

    protected void addRecordClients(java.util.Enumeration chainElements) {
        while (chainElements.hasMoreElements()) {
            RecordChainElement element = (RecordChainElement) chainElements.nextElement();
            // Elements whose value is an empty string get no record client, so they have nothing
            // to remove later.
            if (!element.value().equals("")) {
                ChainTickerRecordClient client = new ChainTickerRecordClient(security, book, element, fieldNames, service);
                recordClients.addElement(client);
            }
        }
    }

    protected void removeRecordClients(java.util.Enumeration chainElements) {
        while (chainElements.hasMoreElements()) {
            RecordChainElement element = (RecordChainElement) chainElements.nextElement();
            // Matches by object identity against the element each client was built from, scanning
            // from the end.
            for (int i = recordClients.size() - 1; i >= 0; i--) {
                ChainTickerRecordClient client = (ChainTickerRecordClient) recordClients.elementAt(i);
                if (client.chainElement() == element) {
                    client.cleanUp();
                    recordClients.removeElementAt(i);
                    // Ends the scan after the first match, so each removed element tears down at
                    // most one client; an element with no client is ignored.
                    i = -1;
                }
            }
        }
    }

    protected void displayChainElements(RecordChain chain) {
        StringBuffer sb = new StringBuffer(200);
        if (chain.name().equals(ric)) {
            Trace.trace("\nChain Elements:" + chain.count() + "\n-----------------\n");
            java.util.Enumeration chainElements = chain.elements();
            while (chainElements.hasMoreElements()) {
                RecordChainElement element = (RecordChainElement) chainElements.nextElement();
                sb.append(element.value() + " ");
            }
            Trace.trace(sb.toString());
        }
    }

    protected void cleanUpRecordClients() {
        java.util.Enumeration e = recordClients.elements();
        while (e.hasMoreElements()) {
            ChainTickerRecordClient client = (ChainTickerRecordClient) e.nextElement();
            client.cleanUp();
        }
        recordClients.removeAllElements();
    }

    protected void cleanUpChain() {
        if (chain != null) {
            // The client is detached before the chain is cleaned up, and the field is nulled so a
            // repeated call does nothing.
            chain.unsetClient();
            chain.cleanUp();
            chain = null;
        }
    }

    protected void cleanUp() {
        Trace.trace("Cleaning up chain for " + ric);
        cleanUpRecordClients();
        cleanUpChain();
    }
}
