/*
 * Every write method checks the flag fixed at construction and then either forwards to the Quote
 * or Ticker or does nothing. The two shared constants are the only instances, so code holding a
 * filter calls the same methods whatever role its adapter has, and the filter alone decides
 * whether anything changes.
 */
package com.brirador.sahara.quotefeed.split;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.Ticker;

/**
 * What an adapter may write to the quotes: the primary adapter writes every field and announces the
 * update, a secondary one writes nothing.
 */
public class QuotePropertyFilter {

    /**
     * The constructor is private, so these two constants are the only instances and can be
     * compared by identity.
     */
    public static final QuotePropertyFilter PRIMARY = new QuotePropertyFilter(true);
    public static final QuotePropertyFilter SECONDARY = new QuotePropertyFilter(false);

    /**
     * Set once and never changed, so an instance keeps its behaviour for its whole life.
     */
    private final boolean passes;

    private QuotePropertyFilter(boolean passes) {
        this.passes = passes;
    }

    public void setLast(Quote q, double v) {
        if (passes) {
            q.setLast(v);
        }
    }

    public void setPriorClose(Quote q, double v) {
        if (passes) {
            q.setPriorClose(v);
        }
    }

    /** The prior close as the feed's text; text that is not a number leaves it unset. */
    public void setPriorClose(Quote q, String v) {
        if (passes) {
            try {
                // Double.parseDouble trims surrounding whitespace, so " 12.5 " sets 12.5. A null
                // string throws NullPointerException rather than NumberFormatException, so the
                // catch below does not take it.
                q.setPriorClose(Double.parseDouble(v));
            } catch (NumberFormatException e) {
                // text such as "#N/A Fld": no prior close
            }
        }
    }

    public void setOpen(Quote q, double v) {
        if (passes) {
            q.setOpen(v);
        }
    }

    public void setBid(Quote q, double v) {
        if (passes) {
            q.setBid(v);
        }
    }

    public void setAsk(Quote q, double v) {
        if (passes) {
            q.setAsk(v);
        }
    }

    public void setDayHigh(Quote q, double v) {
        if (passes) {
            q.setDayHigh(v);
        }
    }

    public void setDayLow(Quote q, double v) {
        if (passes) {
            q.setDayLow(v);
        }
    }

    /**
     * The volume stays a long from the adapter to the Quote, with no narrowing here.
     */
    public void setVolume(Quote q, long v) {
        if (passes) {
            q.setVolume(v);
        }
    }

    public void setBidSize(Quote q, int v) {
        if (passes) {
            q.setBidSize(v);
        }
    }

    public void setAskSize(Quote q, int v) {
        if (passes) {
            q.setAskSize(v);
        }
    }

    public void setLastSize(Quote q, int v) {
        if (passes) {
            q.setLastSize(v);
        }
    }

    public void setBidExchange(Quote q, String v) {
        if (passes) {
            q.setBidExchange(v);
        }
    }

    public void setAskExchange(Quote q, String v) {
        if (passes) {
            q.setAskExchange(v);
        }
    }

    public void setLastExchange(Quote q, String v) {
        if (passes) {
            q.setLastExchange(v);
        }
    }

    public void setCurrency(Quote q, String v) {
        if (passes) {
            q.setCurrency(v);
        }
    }

    public void setDisplayName(Quote q, String v) {
        if (passes) {
            q.setDisplayName(v);
        }
    }

    public void setValue(Quote q, String name, String v) {
        if (passes) {
            q.setValue(name, v);
        }
    }

    /**
     * The announcement also passes the filter, so a secondary adapter neither writes fields nor
     * wakes the ticker's listeners. When it comes after the setters, listeners see the values just
     * written.
     */
    public void fireQuoteUpdated(Ticker ticker) {
        if (passes) {
            ticker.fireQuoteUpdated();
        }
    }
}
